/*
 * Wraps the list of rooms with their closing schedules.
 */
package fr.solrivo.smartguide.data.content.room;

import java.io.Serializable;
import java.util.List;

public class RoomAvailability implements Serializable {

    public List<Room> rooms;
}
