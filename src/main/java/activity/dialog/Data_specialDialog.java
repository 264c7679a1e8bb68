/*
 * Carries one popup's settings between components as a Parcelable: dialog type, event number,
 * image and link, tap target, expire days and image size. writeToParcel and readFromParcel handle
 * the same eleven fields in the same order, which Parcel needs because it stores values without
 * names. The nested classes hold the type strings and numeric codes. They also hold the keys the
 * activity uses to read this object and to return its tap result.
 */
package activity.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public class Data_specialDialog implements Parcelable {

    private int ad_ch;
    private int evt_no; // 이벤트 번호
    private String img; // 이미지 url
    private String url; // 이미지 터치시 보여줄 url
    private int target; // 이미지 터치시 타겟
    /**
     * Number of days an event popup stays hidden once its checkbox is ticked; the checkbox label
     * also shows it.
     */
    private int expire;
    private String dialogType;// start / end

    /**
     * Source image size in pixels; a value of zero in either field leaves the activity's image
     * view at its layout size.
     */
    private int width = 0;
    private int height = 0;
    private String type ;
    private String smode;
    public static final class TYPE{
        /**
         * Values compared against dialogType: "end" selects the exit layout and "start" the event
         * layout.
         */
        public static final String EXITDIALOG = "end";
        public static final String EVENTDIALOG = "start";
    }

    public static final class ISSHOW{
        public static final int SHOW = 1;
        public static final int HIDE = 2;
    }

    public static final class TAGET{
        public static final int MAINWEB = 1;
        public static final int PUBLICWEB = 2;
        public static final int OUTWEB = 3;
    }
    /**
     * Extra keys for the result intent returned when the popup image is tapped.
     */
    public static final class INTENTDATA{
        public static final String TARGET = "target";
        public static final String URL = "url";
    }

    public static final class SCHEMA{
        /**
         * Extra key under which the activity expects this object in its launching intent.
         */
        public static final String DATA = "special_dailog_data";
    }

    public Data_specialDialog() {
    }

    /**
     * Sets every field through its setter, with the arguments in the same order as the parcel
     * fields.
     */
    public Data_specialDialog(String dialogType, int ad_ch, int evt_no, String img, String url, int target, int expire, int width, int height, String type, String smode) {
        setDialogType(dialogType);
        setAd_ch(ad_ch);
        setEvt_no(evt_no);
        setImg(img);
        setUrl(url);
        setTarget(target);
        setExpire(expire);
        setWidth(width);
        setHeight(height);
        setType(type);
        setSmode(smode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel exactly; a new field has to go in at the same
        // position in both.
        dest.writeString(getDialogType());
        dest.writeInt(getAd_ch());
        dest.writeInt(getEvt_no());
        dest.writeString(getImg());
        dest.writeString(getUrl());
        dest.writeInt(getTarget());
        dest.writeInt(getExpire());
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        dest.writeString(getType());
        dest.writeString(getSmode());
    }

    public static final Parcelable.Creator<Data_specialDialog> CREATOR = new Parcelable.Creator<Data_specialDialog>() {
        @Override
        public Data_specialDialog[] newArray(int size) {
            return new Data_specialDialog[size];
        }

        @Override
        public Data_specialDialog createFromParcel(Parcel source) {
            // Hands off to the Parcel constructor, which reads the fields back in the order they
            // were written.
            return new Data_specialDialog(source);
        }
    };

    private void readFromParcel(Parcel in) {
        setDialogType(in.readString());
        setAd_ch(in.readInt());
        setEvt_no(in.readInt());
        setImg(in.readString());
        setUrl(in.readString());
        setTarget(in.readInt());
        setExpire(in.readInt());
        setWidth(in.readInt());
        setHeight(in.readInt());
        setType(in.readString());
        setSmode(in.readString());
    }

    public Data_specialDialog(Parcel in) {
        readFromParcel(in);
    }

    public int getAd_ch() {
        return ad_ch;
    }

    public void setAd_ch(int ad_ch) {
        this.ad_ch = ad_ch;
    }

    public int getEvt_no() {
        return evt_no;
    }

    public void setEvt_no(int evt_no) {
        this.evt_no = evt_no;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTarget() {
        return target;
    }

    public String getType(){ return  type; }
    public String getSmode(){ return  smode; }

    public void setType(String type){ this.type = type; }
    public void setSmode(String smode){ this.smode = smode; }
    public void setTarget(int target) {
        this.target = target;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getDialogType() {
        return dialogType;
    }

    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("{")
        .append("dialogType :" + this.dialogType + "\n")
        .append("ad_ch :" + this.ad_ch + "\n")
        .append("evt_no :" + this.evt_no + "\n")
        .append("img :" + this.img + "\n")
        .append("url :" + this.url + "\n")
        .append("target :" + this.target + "\n")
        .append("w :" + this.width + "\n")
        .append("h :" + this.height + "\n")
        .append("expire :" + this.expire + "\n}");
        return sb.toString();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
