/*
 * Holds a room's index with its exceptional and weekly closings. It maps a Calendar day-of-week
 * value to that day's weekly closing entry.
 */
package fr.solrivo.smartguide.data.content.room;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

public class Room implements Serializable {

    public int room_idx;
    public List<ExceptionalClosing> exceptional_closings;
    public List<WeeklyClosing> weekly_closings;

    // idx : jour de la semaine au format Calendar.DAY_OF_WEEK
    public WeeklyClosing getWeeklyClosings(int idx) {
        WeeklyClosing weeklyClosing = null;
        if(weekly_closings != null) {
            // weekly_closings must hold seven entries ordered Sunday first. Calendar.SUNDAY maps
            // to index 0 and Calendar.SATURDAY to index 6, so Calendar.WEDNESDAY picks index 3. A
            // value outside the seven days, or a null list, gives null.
            switch(idx) {
                case Calendar.SUNDAY:
                    weeklyClosing = weekly_closings.get(0);
                    break;
                case Calendar.MONDAY:
                    weeklyClosing = weekly_closings.get(1);
                    break;
                case Calendar.TUESDAY:
                    weeklyClosing = weekly_closings.get(2);
                    break;
                case Calendar.WEDNESDAY:
                    weeklyClosing = weekly_closings.get(3);
                    break;
                case Calendar.THURSDAY:
                    weeklyClosing = weekly_closings.get(4);
                    break;
                case Calendar.FRIDAY:
                    weeklyClosing = weekly_closings.get(5);
                    break;
                case Calendar.SATURDAY:
                    weeklyClosing = weekly_closings.get(6);
                    break;
                default :
                    break;
            }
        }
        return weeklyClosing;
    }
}
