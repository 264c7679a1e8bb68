/*
 * Holds small helpers for push handling. They read the current weekday, hour and minute, cancel
 * every notification, and load a remote image as a Bitmap through Glide, blocking until the load
 * ends.
 */
package lib.push;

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
     * Returns [weekday index with Monday 0 to Sunday 6, hour 0 to 23, minute]; Sunday at 23:05
     * gives [6, 23, 5].
     */
    static ArrayList<Integer> getToday() {
        ArrayList<Integer> todayList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance(Locale.KOREA);

        int todayDayOfWeek = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK) - 1); // 일요일이 0 이라서..
        todayList.add(todayDayOfWeek);
        todayList.add(calendar.get(Calendar.HOUR_OF_DAY));
        todayList.add(calendar.get(Calendar.MINUTE));
        return todayList;
    }

    static void removeNotiAll(NotificationManager notificationManager) {
        notificationManager.cancelAll();
    }

    public static Bitmap getBitmapFromURL(String src, Context mContext) {
        try {
            // get() blocks the calling thread until Glide finishes the load; on failure or
            // interruption the exception is printed and null is returned.
            return Glide.with(mContext).asBitmap().load(src).submit().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int getDayOfWeek(int daySeq) {
        // Turns a Sunday-zero index into a Monday-zero one: Sunday 0 gives 6, Monday 1 gives 0,
        // Saturday 6 gives 5.
        return (daySeq == 0) ? 6 : daySeq - 1;
    }
}
