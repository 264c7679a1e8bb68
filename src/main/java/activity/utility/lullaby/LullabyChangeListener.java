/*
 * Listener that receives a list of LullabyVo items through onLullabyChackChange.
 */
package activity.utility.lullaby;

import java.util.ArrayList;

public interface LullabyChangeListener {
    void onLullabyChackChange(ArrayList<LullabyVo> mRecommdList);
}
