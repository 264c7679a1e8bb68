package activity.utility.whitenoise;

/**
 * Receives playback progress: remaining time, maximum time and current position.
 */
public interface NoiseTimerListener {
	void onNoisePlaying(int restTime, int maxTIme, int currentPostion);
}
