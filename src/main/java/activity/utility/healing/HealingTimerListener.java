/*
 * Receives the remaining timer time split into minutes and seconds.
 */
package activity.utility.healing;

public interface HealingTimerListener {
    void onTime(int min, int sec);
}
