/*
 * Holds a key and value string with an int icon, stored exactly as passed to the constructor.
 */
package lib.item;

public class item_diary_write_option {
    public String key;
    public String value;
    public int icon;

    public item_diary_write_option(String key, String value, int icon) {
        this.key = key;
        this.value = value;
        this.icon = icon;
    }
}
