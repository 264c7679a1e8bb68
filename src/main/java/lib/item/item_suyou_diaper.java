/*
 * Holds idx, start_date and type strings, each defaulting to empty, with a descending start_date
 * comparator.
 */
package lib.item;

import java.util.Comparator;

public class item_suyou_diaper {
    public String idx = "";
    public String start_date = "";
    public String type = "";

    public item_suyou_diaper() {

    }

    public item_suyou_diaper(String idx, String start_date, String type) {
        this.idx = idx;
        this.start_date = start_date;
        this.type = type;
    }

    /**
     * Equal start_date text compares as 0, so such entries keep their relative order under a
     * stable sort like Collections.sort.
     */
    public static class DateComparator implements Comparator<Object> {
        @Override
        public int compare(Object arg0, Object arg1) {
            return -((item_suyou_diaper) arg0).start_date.compareTo(((item_suyou_diaper) arg1).start_date);
        }
    }
}
