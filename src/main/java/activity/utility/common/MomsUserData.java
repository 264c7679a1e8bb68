/*
 * Holds one member's profile fields and passes them between Android components as a Parcelable.
 * Separately, an instance made with the Context constructor keeps login state in preferences under
 * five fixed keys. The Parcel constructor and writeToParcel must handle the same fields in the
 * same order, ending with the CouponData. The preference methods only read and write
 * PreferenceWrapper storage and never touch the profile fields. An instance rebuilt from a Parcel
 * has a null Context, so its preference methods pass null to PreferenceWrapper.
 */
package activity.utility.common;

import com.torlevex.support.library.util.PreferenceWrapper;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class MomsUserData implements Parcelable {
	private String my_id;		//유저 인덱스 번호	
	private String mem_id;		//회원 인덱스 번호
	private String relation;	//관계
	private String level;		//회원등급
	
	private String name;		//이름
	private String nickname;	//닉네임
	private String email;
	private String phone;
	private String profile_image;
	private String glovepoint;
	private String bookpoint;
	private String fri2_cnt;
	private String fri3_cnt;
	private String addr1;
	private String addr2;
	private CouponData coupon;
	
	/**
	 * Set only by the Context constructor; the Parcel constructor clears it, because no Context is
	 * written to the Parcel.
	 */
	private Context mContext;
	
	/**
	 * Raw Creator that Android uses to rebuild instances from a Parcel; newArray returns an array
	 * of nulls of the requested size.
	 */
	public final static Parcelable.Creator CREATOR = new Creator() {
        public MomsUserData createFromParcel(Parcel source) {
        	return new MomsUserData(source);
        }
 
        public MomsUserData[] newArray(int size) {
        	return new MomsUserData[size];
        }
    };
    
    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing the order on one side
     * only shifts every later value: swapping name and nickname here would load each into the
     * other.
     */
    public MomsUserData(Parcel p) {
    	mContext = null;
    	
    	my_id = p.readString();
    	mem_id = p.readString();
    	relation = p.readString();
    	level = p.readString();
    	
    	name = p.readString();
    	nickname = p.readString();
    	email = p.readString();
    	phone = p.readString();
    	profile_image = p.readString();
    	glovepoint = p.readString();
    	bookpoint = p.readString();
    	fri2_cnt = p.readString();
    	fri3_cnt = p.readString();
    	addr1 = p.readString();
    	addr2 = p.readString();
    	
    	// Read with CouponData's class loader so the nested Parcelable can be found; a null coupon
    	// written by writeToParcel comes back as null.
    	coupon = p.readParcelable(CouponData.class.getClassLoader());
    }
    
    public MomsUserData(Context context){
		mContext = context;
	}
    
    /**
     * Preference keys; write and writeOption fill them, and drop resets all five to empty strings.
     */
    final private static String ID = "moms_id";
	final private static String PASSWORD = "moms_passwd";
	final private static String TOKEN = "moms_token";
	final private static String NICKNAME = "moms_nickname";
	final private static String PROFILE_IMG_PATH = "moms_profile_img_path";
    
    /**
     * The password is not kept: a stored one is cleared, as the token signs the member in again.
     */
    public void write(String id, String password, String token){
    	PreferenceWrapper.putString(mContext, ID, id);
    	PreferenceWrapper.putString(mContext, PASSWORD, "");
    	PreferenceWrapper.putString(mContext, TOKEN, token);
    }
    
    /**
     * Stores only the nickname and image path; the id, password and token keys keep their values.
     */
    public void writeOption(String nick, String profileImgPath){
    	PreferenceWrapper.putString(mContext, NICKNAME, nick);
    	PreferenceWrapper.putString(mContext, PROFILE_IMG_PATH, profileImgPath);
    }
    
    /**
     * Login state comes from the stored id alone: any non-empty id counts, even when the token is
     * empty, and after drop this returns false.
     */
    public boolean isLogin(){
    	String prefId = PreferenceWrapper.getString(mContext, ID, "");
		
		if(prefId.equals("") ){
			return false;
		}else{
			return true;
		}
    }
    
    public String getPrefId(){
    	return PreferenceWrapper.getString(mContext, ID, "");
    }
    
    /**
     * Because write and drop both store an empty password, this returns an empty string after
     * either of them.
     */
    public String getPrefPassword(){
    	return PreferenceWrapper.getString(mContext, PASSWORD, "");
    }
    
    public void setPrefToken( String token ){
    	PreferenceWrapper.putString(mContext, TOKEN, token);
    }
    
    public String getPrefToken(){
    	return PreferenceWrapper.getString(mContext, TOKEN, "");
    }
    
    public String getPrefNickName(){
    	return PreferenceWrapper.getString(mContext, NICKNAME, "");
    }
    
    public String getPrefProfileImgPath(){
    	return PreferenceWrapper.getString(mContext, PROFILE_IMG_PATH, "");
    }
    
    /**
     * Writes empty strings rather than removing the keys, so afterwards every preference getter
     * returns empty and isLogin returns false.
     */
    public void drop(){
    	PreferenceWrapper.putString(mContext, ID, "");
    	PreferenceWrapper.putString(mContext, PASSWORD, "");
    	PreferenceWrapper.putString(mContext, TOKEN, "");
    	PreferenceWrapper.putString(mContext, NICKNAME, "");
    	PreferenceWrapper.putString(mContext, PROFILE_IMG_PATH, "");
    }
	
	public String getMy_id() {
		return my_id;
	}

	public void setMy_id(String my_id) {
		this.my_id = my_id;
	}

	public String getMem_id() {
		return mem_id;
	}

	public void setMem_id(String mem_id) {
		this.mem_id = mem_id;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	public String getGlovepoint() {
		return glovepoint;
	}

	public void setGlovepoint(String glovepoint) {
		this.glovepoint = glovepoint;
	}

	public String getBookpoint() {
		return bookpoint;
	}

	public void setBookpoint(String bookpoint) {
		this.bookpoint = bookpoint;
	}

	public String getFri2_cnt() {
		return fri2_cnt;
	}

	public void setFri2_cnt(String fri2_cnt) {
		this.fri2_cnt = fri2_cnt;
	}

	public String getFri3_cnt() {
		return fri3_cnt;
	}

	public void setFri3_cnt(String fri3_cnt) {
		this.fri3_cnt = fri3_cnt;
	}

	public String getAddr1() {
		return addr1;
	}

	public void setAddr1(String addr1) {
		this.addr1 = addr1;
	}

	public String getAddr2() {
		return addr2;
	}

	public void setAddr2(String addr2) {
		this.addr2 = addr2;
	}

	/**
	 * Returns the stored CouponData reference itself, so changes made through it change this
	 * instance's coupon.
	 */
	public CouponData getCoupons() {
		return coupon;
	}

	public void setCoupons(CouponData coupons) {
		this.coupon = coupons;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the wire format that the Parcel constructor reads; flags are passed on
	 * to the coupon's own writeToParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(my_id);
		dest.writeString(mem_id);
		dest.writeString(relation);
		dest.writeString(level);
		
		dest.writeString(name);
		dest.writeString(nickname);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(profile_image);
		dest.writeString(glovepoint);
		dest.writeString(bookpoint);
		dest.writeString(fri2_cnt);
		dest.writeString(fri3_cnt);
		dest.writeString(addr1);
		dest.writeString(addr2);
		
		dest.writeParcelable(coupon, flags);
		
	}
}
