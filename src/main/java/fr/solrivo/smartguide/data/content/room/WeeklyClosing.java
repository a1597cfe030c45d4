/*
 * Holds a weekly closing's start and end as text and reads the part before the first ':' as an
 * hour.
 */
package fr.solrivo.smartguide.data.content.room;

import java.io.Serializable;

public class WeeklyClosing implements Serializable {

    public String start;
    public String end;

    public int getStartHour() {
        int hour = 0;
        if(start != null) {
            try {
                // "14:30" gives 14, while null or non-numeric text leaves 0.
                hour = Integer.parseInt(start.split(":")[0]);
            } catch(NumberFormatException nfe) {
                // heure invalide : on garde 0
            }
        }
        return hour;
    }

    public int getEndHour() {
        int hour = 0;
        if(end != null) {
            try {
                hour = Integer.parseInt(end.split(":")[0]);
            } catch(NumberFormatException nfe) {
                // heure invalide : on garde 0
            }
        }
        return hour;
    }
}
