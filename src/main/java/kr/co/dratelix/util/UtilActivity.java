/*
 * Minimal activity that does nothing on creation beyond setting its content view from one resource
 * identifier.
 */
package kr.co.dratelix.util;

import android.app.Activity;
import android.os.Bundle;

import com.torlevex.momsdiary.R;

public class UtilActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.array.co_ab180_airbridge_custom_domains);
    }

}
