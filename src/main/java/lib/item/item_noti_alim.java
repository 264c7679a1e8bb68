/*
 * Carries nine public string fields for one record, each copied straight from the constructor with
 * no defaults or checks.
 */
package lib.item;

public class item_noti_alim
{
    public String no;
    public String id;
    public String nickname;
    public String profile_image;
    public String msg;
    public String reg_ts;
    public String reg_date;
    public String target;
    public String apptarget;

    /**
     * Nine String parameters in field order; since the types match, a swapped argument compiles
     * silently.
     */
    public item_noti_alim(String no
            , String id
            , String nickname
            , String profile_image
            , String msg
            , String reg_ts
            , String reg_date
            , String target
            , String apptarget)
    {
        this.no = no;
        this.id = id;
        this.nickname = nickname;
        this.profile_image = profile_image;
        this.msg = msg;
        this.reg_ts = reg_ts;
        this.reg_date = reg_date;
        this.target = target;
        this.apptarget = apptarget;
    }
}
