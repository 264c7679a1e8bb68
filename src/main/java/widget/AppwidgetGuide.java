/*
 * Shows a guide image in a dimmed window with a transparent background, sized like a dialog, while
 * an app widget is being configured. Tapping the image or pressing back returns RESULT_OK with the
 * widget id. If the launching extras carry no valid widget id, it finishes at once.
 */
package widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.torlevex.momsdiary.R;

public class AppwidgetGuide extends AppCompatActivity
{
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching extras supply an id; close returns whatever
     * value this holds.
     */
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Touching outside does nothing, so the only ways out are the image tap and back, and both
        // set the result.
        setFinishOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 레이아웃 매개변수를 잡는다.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        // The new LayoutParams passed to setAttributes replaces the window's attributes, with
        // FLAG_DIM_BEHIND darkening what lies beneath by 0.7.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        lpWindow.dimAmount = 0.7F;

        getWindow().setAttributes(lpWindow);

        // Width is 95% and height 65% of the screen; a 1080x2340 display gives 1026x1521 pixels.
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.65);
        getWindow().getAttributes().width = dialogWidth;
        getWindow().getAttributes().height = dialogHeight;

        setContentView(R.layout.activity_layout_appwiget_guide);

        ImageView imageView = findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The result is set before finish so it is delivered with the closing activity.
                close();
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            // Finishing without setResult leaves the default RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        // close must run before super.onBackPressed finishes the activity, or the OK result would
        // not be sent.
        close();

        super.onBackPressed();
    }

    private void close()
    {
        final Intent resultValue = new Intent();
        // The widget host reads EXTRA_APPWIDGET_ID from the result to confirm which widget was
        // configured.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

        setResult(RESULT_OK, resultValue);
    }
}
