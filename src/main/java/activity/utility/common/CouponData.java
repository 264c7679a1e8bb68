/*
 * Coupon summary holding three counts as strings and a list of CouponItemData. Only the item list
 * is written to and read from a Parcel. A copy rebuilt from a parcel therefore has its items but
 * null counts and a null Context.
 */
package activity.utility.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CouponData implements Parcelable{
	
	/*  앞으로 받아야하는 쿠폰 총 수량 */
	private String cnt;

	/*  신규 도착 쿠폰 */
	private String new_cnt;
	
	/*  유효기간이 얼마남지 않은 쿠폰 */
	private String near_cnt;
	/**
	 * Set only by the Context constructor; the Parcel constructor leaves it null.
	 */
	private Context mContext;
	
	private ArrayList<CouponItemData> items;
	
	public String getNew_cnt() {
		return new_cnt;
	}

	public void setNew_cnt(String new_cnt) {
		this.new_cnt = new_cnt;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	public String getNear_cnt() {
		return near_cnt;
	}

	public void setNear_cnt(String near_cnt) {
		this.near_cnt = near_cnt;
	}
	
	public ArrayList<CouponItemData> getItems() {
		return items;
	}

	public void setItems(ArrayList<CouponItemData> items) {
		this.items = items;
	}
	
	
	
	public CouponData(Context context) {
		mContext = context;
	}

	
	/**
	 * createFromParcel hands off to the Parcel constructor, and newArray returns a CouponData
	 * array with null slots.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CouponData createFromParcel(Parcel in) {
			return new CouponData(in);
		}
		
		public Object[] newArray(int size) {
			return new CouponData[size];
		}
	};		
	
	public CouponData(Parcel in) {
		items = new ArrayList<CouponItemData>();
		// Reads the list in the typed format writeTypedList produces, so the read and the write
		// must stay in step.
		in.readTypedList(items, CouponItemData.CREATOR);
	}
	
	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		

		 dest.writeTypedList(items);
		
	}

	
}
