/*
 * Carries nine public string fields, filled as given by one constructor, with no defaults, checks
 * or derived values.
 */
package lib.item;

public class item_fri_want_list
{
    public String link;
    public String no;
    public String id;
    public String nickname;
    public String profile_image;
    public String title;
    public String comment;
    public String reg_ts;
    public String target;

    /**
     * Parameters follow the field order and are all String, so two swapped arguments still
     * compile; call sites must keep this exact order.
     */
    public item_fri_want_list(String link, String no, String id, String nickname, String profile_image, String title, String comment, String reg_ts, String target)
    {
        this.link = link;
        this.no = no;
        this.id = id;
        this.nickname = nickname;
        this.profile_image = profile_image;
        this.title = title;
        this.comment = comment;
        this.reg_ts = reg_ts;
        this.target = target;
    }
}
