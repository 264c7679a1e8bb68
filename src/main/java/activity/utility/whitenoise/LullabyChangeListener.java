/*
 * Callback that hands over a new lullaby play list.
 */
package activity.utility.whitenoise;

import activity.utility.lullaby.LullabyVo;

import java.util.ArrayList;

public interface LullabyChangeListener {
	public void onLullabyChackChange(ArrayList<LullabyVo> lullabyList);
}
