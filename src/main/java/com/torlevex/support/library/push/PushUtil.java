/*
 * Small static helpers for the push code: the current weekday, hour and minute, cancelling all
 * notifications, and loading a Bitmap with Glide.
 */
package com.torlevex.support.library.push;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

class PushUtil {

	/**
	 * Returns [weekday, hour 0-23, minute], with the weekday counted from Monday = 0 to Sunday =
	 * 6. For Monday, Calendar gives 2, minus 1 is 1, and getDayOfWeek gives 0. For Sunday,
	 * Calendar gives 1, minus 1 is 0, and getDayOfWeek maps it to 6.
	 */
	static ArrayList<Integer> getToday(){
		ArrayList<Integer> today = new ArrayList<Integer>();

		Calendar cal = Calendar.getInstance(Locale.KOREA);
		today.add(getDayOfWeek(cal.get(Calendar.DAY_OF_WEEK) - 1));
		today.add(cal.get(Calendar.HOUR_OF_DAY));
		today.add(cal.get(Calendar.MINUTE));

		return today;
	}
	
	static void removeNotiAll(NotificationManager notiMgr) {
		notiMgr.cancelAll();
	}

	
	private static int getDayOfWeek(int day_of_week){
		return (day_of_week == 0) ? 6 : day_of_week - 1;
	}

	/**
	 * Blocks the calling thread until Glide has loaded the image. On ExecutionException or
	 * InterruptedException it returns null, so callers must handle a missing bitmap.
	 */
	public static Bitmap getBitmapFromURL(String url, Context context) {
		try {
			return Glide.with(context).asBitmap().load(url).submit().get();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

}
