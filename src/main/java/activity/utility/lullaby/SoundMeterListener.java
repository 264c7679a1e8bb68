/*
 * Callback that receives one audio frame as an array of 16-bit samples.
 */
package activity.utility.lullaby;

public interface SoundMeterListener{
	void processAudioFrame(short buffer[]);
}
