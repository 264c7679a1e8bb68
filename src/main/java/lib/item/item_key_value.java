/*
 * Mutable pair of a key string and a value string.
 */
package lib.item;

public class item_key_value
{
    public String key;
    public String value;

    public item_key_value(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
