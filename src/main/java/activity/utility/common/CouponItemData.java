package activity.utility.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One coupon of the member's coupon list (CouponData.items), filled from the member info
 * response ("coupon_info" / "item").
 */
public class CouponItemData implements Parcelable {

	/* 쿠폰 이름 */
	private String coupon_name;

	/* 쿠폰 유효기간 */
	private String coupon_date;
	private Context mContext;

	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}

	public void setCoupon_date(String coupon_date) {
		this.coupon_date = coupon_date;
	}

	public CouponItemData(Context context) {
		mContext = context;
	}

	public static final Parcelable.Creator<CouponItemData> CREATOR = new Parcelable.Creator<CouponItemData>() {
		public CouponItemData createFromParcel(Parcel in) {
			return new CouponItemData(in);
		}

		public CouponItemData[] newArray(int size) {
			return new CouponItemData[size];
		}
	};

	/**
	 * Must read exactly what writeToParcel writes. mContext is not parcelled and stays null.
	 */
	public CouponItemData(Parcel in) {
		coupon_name = in.readString();
		coupon_date = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(coupon_name);
		dest.writeString(coupon_date);
	}
}
