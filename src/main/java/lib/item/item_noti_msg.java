/*
 * Carries nine public string fields for one record, set directly from the constructor without
 * defaults or checks; it matches item_noti_alim except that view_ck takes the place of apptarget.
 */
package lib.item;

public class item_noti_msg
{
    public String no;
    public String id;
    public String nickname;
    public String profile_image;
    public String msg;
    public String reg_ts;
    public String reg_date;
    public String target;
    public String view_ck;

    /**
     * Nine String parameters in field order, so a swapped argument compiles silently.
     */
    public item_noti_msg(String no
            , String id
            , String nickname
            , String profile_image
            , String msg
            , String reg_ts
            , String reg_date
            , String target
            , String view_ck)
    {
        this.no = no;
        this.id = id;
        this.nickname = nickname;
        this.profile_image = profile_image;
        this.msg = msg;
        this.reg_ts = reg_ts;
        this.reg_date = reg_date;
        this.target = target;
        this.view_ck = view_ck;
    }
}
