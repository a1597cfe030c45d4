/*
 * Date range of one exceptional closing of a room.
 */
package fr.solrivo.smartguide.data.content.room;

import java.io.Serializable;
import java.util.Date;

public class ExceptionalClosing implements Serializable {

    public Date start;
    public Date end;
}
