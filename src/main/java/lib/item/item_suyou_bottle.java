/*
 * Holds one entry with a start_date, an int timer_time, two double amounts and a weight_type
 * string; defaults are empty strings and zeros, so the no-argument constructor yields a zeroed
 * entry.
 */
package lib.item;

public class item_suyou_bottle {
    public String idx = "";
    public String start_date = "";
    public int timer_time = 0;
    public double wight_bottle = 0;
    public double wight_breast = 0;
    public String weight_type = "";

    public item_suyou_bottle() {

    }

    public item_suyou_bottle(String idx, String start_date, int timer_time, double wight_bottle, double wight_breast, String weight_type) {
        this.idx = idx;
        this.start_date = start_date;
        this.timer_time = timer_time;
        this.wight_bottle = wight_bottle;
        this.wight_breast = wight_breast;
        this.weight_type = weight_type;
    }
}
