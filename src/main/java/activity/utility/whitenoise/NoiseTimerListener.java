package activity.utility.whitenoise;

/**
 * Receives a message code (a Constant.MSG_* value) and its two arguments, for example the
 * remaining minutes and seconds with MSG_NOISE_TIMER_CHANGE, or a noise type with
 * MSG_NOISE_AUTO_PLAY.
 */
public interface NoiseTimerListener {
	void onNoisePlaying(int msgType, int arg1, int arg2);
}
