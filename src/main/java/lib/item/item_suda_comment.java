/*
 * Holds a type string, a value string and an optional absolutePath.
 */
package lib.item;

public class item_suda_comment
{
    public item_suda_comment(String type, String value)
    {
        this.type = type;
        this.value = value;
    }

    public item_suda_comment(String type, String value, String absolutePath)
    {
        this.type = type;
        this.value = value;
        this.absolutePath = absolutePath;
    }

    public String type;
    public String value;
    /**
     * Field initializers run before either constructor body, so the two-argument form leaves this
     * as an empty string rather than null.
     */
    public String absolutePath = "";
}
