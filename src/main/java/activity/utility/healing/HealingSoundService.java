/*
 * Runs a bound Android service that keeps a list of sound items playing in the background, shows a
 * foreground notification with a close button, and drives a once-per-second countdown timer. A
 * client binds, reaches the instance through ServiceBinder, hands over the sound list and adapter,
 * then calls startNotification and startTimer. The receiver that startNotification registers
 * listens for the close broadcast. It removes the notification, releases every player and signals
 * the activity through the stored callback. isShowHealing records that this receiver is
 * registered, and startNotification and onDestroy check it before unregistering.
 */
package activity.utility.healing;

import activity.utility.sound.Activity_Utility_Healing;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import application.MomsDiaryApplication;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lib.etc.Callback_Method;
import lib.item.item_utility_sound;

public class HealingSoundService extends Service {
    /**
     * Lets a bound client reach this service instance directly through getService.
     */
    public class ServiceBinder extends Binder {
        public HealingSoundService getService() {
            return HealingSoundService.this;
        }
    }

    /**
     * Sound items the service inspects and stops; state "Y" marks an item as playing and
     * setSoundStop sets "N".
     */
    private ArrayList<item_utility_sound> arItem = new ArrayList<>();

    private Callback_Method callback = null;

    /**
     * Read by the close receiver: only while true is the "mp_stop" message sent to the callback;
     * public so the client can change it.
     */
    public boolean isActivityAlive = true;

    /**
     * Static so getBinder can hand it out without a service reference; assigned in onCreate, so
     * null until the service has been created once.
     */
    public static IBinder mBinder;
    private adapter_healing_sound mAdapter;

    private HealingTimerListener mTimerListener;
    private NotificationReciver mNotificationReciver;
    private Timer mTimer;
    private boolean isShowHealing = false;
    private String timer_status = "";

    /**
     * Remaining timer in seconds, decremented once per tick; 999999 selects the unlimited mode.
     */
    private int mTimeOfTimer = 0;

    @Override
    public IBinder onBind(Intent intent) {
		return mBinder;
    }

    public static IBinder getBinder() {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new ServiceBinder();
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        // isShowHealing is true only after startNotification registered the receiver and before
        // any path cleared it, so a receiver already unregistered is skipped here.
        if(mNotificationReciver != null && isShowHealing == true) {
            unregisterReceiver(mNotificationReciver);
        }
        try{
            // Stops every player through the adapter; an exception is printed so shutdown still
            // completes.
            if(mAdapter != null){
                mAdapter.f_all_stop();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void setAdapter(adapter_healing_sound adapter){
        mAdapter = adapter;
    }

    public adapter_healing_sound getAdapter(){
        return mAdapter;
    }

    public List<item_utility_sound> getSoundList(){
		return arItem;
    }

    public void setSoundList(ArrayList<item_utility_sound> lullabyItems){
        arItem = lullabyItems;
    }

    /**
     * The adapter is built over whatever arItem holds at this moment. The callback is kept for the
     * close receiver, which calls it without a null check, so this must run before a close
     * broadcast arrives while isActivityAlive is true.
     */
    public void createAdapter(Activity activity, Callback_Method callback) {
        mAdapter = new adapter_healing_sound(activity, callback, arItem, "sound");
        this.callback = callback;
    }

    public class NotificationReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the close-button action from startNotification is handled; the notification is
            // removed and players released before the activity is told to stop.
            if (TextUtils.equals(action, "act.noti.close.healing")) {
                removeNotification();
                setSoundStop();
                if(isActivityAlive) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("act", "mp_stop");
                    message.setData(bundle);
                    callback.messageReceived(message);
                }
            }
        }
    }

    public void startNotification(){
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, MomsDiaryApplication.getHealingSoundChannelId());
        builder.setSmallIcon(R.drawable.ic_launcher_small);
		builder.setColor(Color.parseColor("#e94e62"));
        builder.setColorized(true);
        builder.setContentTitle("힐링 사운드");
		builder.setOngoing(true);
        // Tapping the notification body opens the healing activity; FLAG_IMMUTABLE is required for
        // PendingIntents on recent Android versions.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, Activity_Utility_Healing.class), PendingIntent.FLAG_IMMUTABLE));
        builder.setContentText("음원이 재생 중입니다...");

        final Notification notification = builder.build();

        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.custom_noti_bar_healing);
        // The custom layout's close icon sends the "act.noti.close.healing" broadcast that the
        // receiver registered below listens for.
        contentView.setOnClickPendingIntent(R.id.ivClose, PendingIntent.getBroadcast(this, 5, new Intent("act.noti.close.healing"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notification.contentView = contentView;

        // Drops a receiver left from an earlier call so repeated startNotification calls do not
        // stack registrations.
        if(mNotificationReciver != null && isShowHealing) {
            unregisterReceiver(mNotificationReciver);
        }
        mNotificationReciver = new NotificationReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("act.noti.close.healing");

        // From API 26 the overload taking an export flag is used; older versions take the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mNotificationReciver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mNotificationReciver, filter);
        }

        // Promotes the service to the foreground with this notification, which keeps it running
        // while the activity is gone.
        startForeground(131313, notification);

        isShowHealing = true;
    }

	public void setTimeOfTimerInSecond(int time){
    	mTimeOfTimer = time;
	}

    public void setOnHealingTimerListner(HealingTimerListener healingTimerListener){
        mTimerListener = healingTimerListener;
    }

    /**
     * At most one Timer exists: a call while mTimer is set does nothing. The task runs on the
     * Timer's background thread every 999 ms after a 999 ms delay, so onTime is not called on the
     * UI thread and mTimerListener must be set first. Example: from 90 the first tick leaves 89
     * and reports onTime(1, 29).
     */
    public void startTimer(){
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    // 999999 marks an unlimited timer
                    if(mTimeOfTimer == 999999) {
						// Unlimited mode reports the sentinel once in both fields, then cancels
						// the timer.
						mTimerListener.onTime(999999, 999999);
						stopTimer();
					}
					else if(mTimeOfTimer > -1){
						mTimeOfTimer--;
						mTimerListener.onTime(mTimeOfTimer / 60, mTimeOfTimer % 60);
					}
					else{
						stopTimer();
					}
                }
            }, 999, 999);
        }
    }

    public boolean isTimerActivated(){
    	return mTimer != null;
	}

    /**
     * A cancelled Timer cannot be rescheduled, so the field is cleared to let startTimer create a
     * new one and isTimerActivated report false.
     */
    public void stopTimer(){
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void stopNotification(){
        try{
            // Tears down only when no item has state "Y"; any exception, such as unregistering a
            // receiver that is not registered, is swallowed.
            if(checkPlaying() == 0){
                isShowHealing = false;
                unregisterReceiver(mNotificationReciver);
                stopForeground(true);
            }
        }catch (Exception e){}
    }

    /**
     * Unlike stopNotification, tears down regardless of playing state; the close receiver uses
     * this path.
     */
    public void removeNotification(){
	    try {
            isShowHealing = false;
            unregisterReceiver(mNotificationReciver);
            stopForeground(true);
        }catch(Exception e){
	        e.printStackTrace();
        }
    }

    /**
     * Counts items whose state is "Y"; every state must be non-null. f_check_play answers the
     * yes/no form of this, returning at the first playing item.
     */
    public int checkPlaying(){
        int playing = 0;
        for(item_utility_sound item : arItem){
            if(item.state.equals("Y")){
                playing++;
            }
        }

        return playing;
    }

    public boolean f_check_play(){
        for(item_utility_sound item : arItem){
            if(item.state.equals("Y")){
                return true;
            }
        }
        return false;
    }

    /**
     * Each existing player is stopped, reset, released and nulled so it cannot be reused; items
     * without a player keep their state.
     */
    public void setSoundStop(){
        for(item_utility_sound item : arItem) {
            if(item.mp != null) {
                item.mp.stop();
                item.mp.reset();
                item.mp.release();
                item.mp = null;
                item.state = "N";
            }
        }
    }

}
