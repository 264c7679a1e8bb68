/*
 * Wraps one entry with its own type and start_date alongside references to an item_suyou_breast
 * and an item_suyou_bottle, stored as passed.
 */
package lib.item;

import java.util.Comparator;

public class item_suyou_sum {
    public String type;
    public String start_date;
    public item_suyou_breast item_breast;
    public item_suyou_bottle item_bottle;

    public item_suyou_sum(String type, String start_date, item_suyou_breast item_breast, item_suyou_bottle item_bottle) {
        this.type = type;
        this.start_date = start_date;
        this.item_breast = item_breast;
        this.item_bottle = item_bottle;
    }

    /**
     * Sorts descending by this object's start_date only, never the nested items' dates, so the
     * order follows this field even where they differ.
     */
    public static class DateComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            return -((item_suyou_sum) arg0).start_date.compareTo(((item_suyou_sum) arg1).start_date);
        }
    }
}
