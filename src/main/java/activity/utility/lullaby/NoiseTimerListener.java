/*
 * Callback reporting noise playback progress as current, total and level.
 */
package activity.utility.lullaby;

public interface NoiseTimerListener{
	void onNoisePlaying(int current, int total, int level);
}
