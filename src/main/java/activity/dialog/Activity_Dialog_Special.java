/*
 * Shows a full-screen event popup or exit-confirmation popup from a Data_specialDialog passed in
 * the launching intent, and reports the user's choice back through the activity result. onCreate
 * reads the data, builds the layout hidden and shows a loading dialog. onResume loads the body
 * image, and the title and bottom bar for the dialog type appear only when the image load reports
 * back or there is no image. Event popups store a hide-until event number and time in shared
 * preferences, and put back the earlier values held in SaveExpireData when the box is unchecked.
 * finish empties the shared DataList_specialDialog whenever the activity closes through it.
 */
package activity.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlevex.momsdiary.R;

import java.util.Calendar;

import lib.etc.image.lib_get_image;
import lib.etc.image.lib_image_get_scale;
import lib.etc.lib_sharePreferences;
import lib.loading.lib_loading;
import lib.nostra13.lib_set;

public class Activity_Dialog_Special extends Activity {

    private ImageView imageView;
    private RelativeLayout root;
    private TextView title;
    private LinearLayout exitLayout;
    private LinearLayout eventLayout;

    private CheckBox exitCheckBox;
    private TextView TextViewExit;
    private LinearLayout layout_exit_check;

    private Button submitBtn;
    private Button cancelBtn;
    private CheckBox checkBox;
    private Button closeBtn;

    private lib_get_image lib_image;

    private TextView label_check;
    private LinearLayout layout_check;
    /**
     * Static handle to the most recently created instance; the checkbox listeners use it as the
     * preferences context.
     */
    public static Activity mAct;

    /**
     * Popup settings read from the intent extras; the dialog type must not be null, since every
     * branch calls equals on it.
     */
    private Data_specialDialog data_specialDialog ;

    private ProgressDialog progressDialog = null;

    public lib_get_image getLib_image() {
        return lib_image;
    }

    public void setLib_image(lib_get_image lib_image) {
        this.lib_image = lib_image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        // getExtras() must be non-null and hold a parcel under SCHEMA.DATA, or this throws before
        // any layout is set.
        data_specialDialog = getIntent().getExtras().getParcelable(Data_specialDialog.SCHEMA.DATA);

        // For event popups, copy the currently stored hide-until id and time so that unchecking
        // the box can write them back.
        if(data_specialDialog.getDialogType().equals(Data_specialDialog.TYPE.EVENTDIALOG)){
            SaveExpireData.id = lib_sharePreferences.getAppPreferences_int(getApplicationContext(), lib_sharePreferences.KEY_EXPIRE_DIALOG_ID, 0);
            SaveExpireData.expireDate = lib_sharePreferences.getAppPreferences_long(getApplicationContext(), lib_sharePreferences.KEY_EXPIRE_DIALOG_TIME, 0);
        }
        setContentView(R.layout.activity_dialog_special);

        // The loading dialog stays up until the image listener fires, or until setBody finds no
        // image.
        progressDialog = new lib_loading().f_init(this);
        progressDialog.show();
        setLayout();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the image is requested again and the click listener attached
        // again each time the activity returns to the foreground.
        setBody();

        // 푸시로 열린 팝업이면 한 번 처리한 뒤 바로 종료
        if( lib_sharePreferences.getAppPreferences_str(Activity_Dialog_Special.this,"_push_dialog_", "").equals("Y") ){
            // The flag is set back to N before finishing, so only the first resume after a push
            // closes the popup.
            lib_sharePreferences.setAppPreferences_str(Activity_Dialog_Special.this,"_push_dialog_", "N");
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            setResult(RESULT_CANCELED);
            finish();
        }

    }

    private void setLayout() {
        root = (RelativeLayout)findViewById(R.id.root);
        title = (TextView)findViewById(R.id.label_title);

        exitLayout = (LinearLayout)findViewById(R.id.layout_bottom_exit);
        eventLayout = (LinearLayout)findViewById(R.id.layout_bottom_event);

        submitBtn = (Button)findViewById(R.id.submitBtn);
        cancelBtn = (Button)findViewById(R.id.cancelBtn);
        checkBox = (CheckBox)findViewById(R.id.check);
        label_check = (TextView)findViewById(R.id.label_check);
        closeBtn = (Button)findViewById(R.id.closeBtn);
        layout_check = (LinearLayout)findViewById(R.id.layout_check);

        // Everything starts hidden; setBottom later shows the root and exactly one of the two
        // bottom bars.
        root.setVisibility(View.GONE);
        exitLayout.setVisibility(View.GONE);
        eventLayout.setVisibility(View.GONE);

        exitCheckBox = (CheckBox) findViewById(R.id.exit_check);
        TextViewExit = (TextView) findViewById(R.id.label_exit_check);
        layout_exit_check = (LinearLayout) findViewById(R.id.layout_exit_check);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void setTitle() {
        // Only the exit popup shows a title; the event popup shows no title text.
        if(data_specialDialog.getDialogType().equals(Data_specialDialog.TYPE.EXITDIALOG)){
            title.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.str_exitdialog_title));
        }else{
            title.setVisibility(View.GONE);
        }
    }

    private void setBody() {
        imageView = (ImageView)findViewById(R.id.img_body);
        String url = data_specialDialog.getImg();
        // Drops any listener left from an earlier resume, so a popup without an image has nothing
        // clickable.
        imageView.setOnClickListener(null);

        // With no image, an event popup has nothing to show and closes canceled, while an exit
        // popup still shows its title and buttons.
        if(url == null || url.equals("")){
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if(data_specialDialog.getDialogType().equals(Data_specialDialog.TYPE.EVENTDIALOG)){
                setResult(RESULT_CANCELED);
                finish();
            }else{
                setTitle();
                setBottom();
            }
        }else{
            int width = data_specialDialog.getWidth();
            int height = data_specialDialog.getHeight();
            // Sizes the image view to the fixed popup width and keeps the source aspect ratio: a
            // 600x800 image with a 300px popup width gives 800*300/600 = 400px height, and integer
            // division rounds down. A zero or negative size keeps the layout's own params.
            if (height > 0 && width > 0) {
                Resources r = getResources();
                int devWidth = r.getDimensionPixelSize(R.dimen.event_popup_w);
                int devHeight = (height * devWidth) / width;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(devWidth, devHeight);
                lp.setMargins(1, 1, 1, 1);
                imageView.setLayoutParams(lp);
            }

            // The load result arrives later in imageLoadListener, and that callback is what shows
            // the bottom bar.
            lib_set lib = new lib_set();
            lib.setOnImageLoadListener(imageLoadListener);
            lib.f_set_img(Activity_Dialog_Special.this, url, imageView);

            setLib_image(new lib_get_image(this, imageView, lib_image_get_scale.join));

            // Tapping the image returns RESULT_OK with the target code and link URL under the
            // INTENTDATA keys, for the caller to open.
            imageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    int target =  data_specialDialog.getTarget();
                    String url = data_specialDialog.getUrl();
                    Intent intent = new Intent();
                    intent.putExtra(Data_specialDialog.INTENTDATA.TARGET, target);
                    intent.putExtra(Data_specialDialog.INTENTDATA.URL, url);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void setBottom() {
        root.setVisibility(View.VISIBLE);
        if(data_specialDialog.getDialogType().equals(Data_specialDialog.TYPE.EVENTDIALOG)){
            exitLayout.setVisibility(View.GONE);
            eventLayout.setVisibility(View.VISIBLE);
            bottomForEvent();
        }else{
            exitLayout.setVisibility(View.VISIBLE);
            eventLayout.setVisibility(View.GONE);
            bottomForExit();
        }
    }

    private void bottomForEvent() {
        // Puts the expire day count into the label's format string.
        String text_limit = String.format(getResources().getString(R.string.str_limit_event), data_specialDialog.getExpire());
        label_check.setText(text_limit);

        // Tapping anywhere in the row toggles the box, which fires the listener below.
        layout_check.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores this event's number and a hide-until time limitTime() computes
                // from the expire days; unchecked writes back the values copied in onCreate, so
                // two toggles leave the preferences as they were.
                if(isChecked){
                    lib_sharePreferences.setAppPreferences_int(mAct, lib_sharePreferences.KEY_EXPIRE_DIALOG_ID, data_specialDialog.getEvt_no() );
                    lib_sharePreferences.setAppPreferences_long(mAct, lib_sharePreferences.KEY_EXPIRE_DIALOG_TIME, limitTime());
                }else{
                    lib_sharePreferences.setAppPreferences_int(mAct, lib_sharePreferences.KEY_EXPIRE_DIALOG_ID, SaveExpireData.id );
                    lib_sharePreferences.setAppPreferences_long(mAct, lib_sharePreferences.KEY_EXPIRE_DIALOG_TIME, SaveExpireData.expireDate);
                }
            }
        });

        /*---
        닫기클릭시
        setResult(RESULT_CANCELED); finish 해줌
        ---*/
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Public hook to close an event popup from outside; the close listener is attached only in
     * bottomForEvent, so before that, or on an exit popup, the click does not close anything.
     */
    public void pressCloseButton(){
        if(closeBtn != null) {
            closeBtn.performClick();
        }
    }

    @Override
    public void finish() {
        // Closing with an OK or canceled result here also empties the shared list of pending popup
        // data.
        DataList_specialDialog.getInstance().clear();
        super.finish();
    }

    private void bottomForExit() {
        TextViewExit.setText("3일간 안보기");

        layout_exit_check.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                exitCheckBox.setChecked(!exitCheckBox.isChecked());
            }
        });

        // The label and the checkbox are both hidden here, after being set up.
        TextViewExit.setVisibility(View.GONE);
        exitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores a hide-until time one minute (60,000 ms) from now under
                // "__exit__"; unchecked stores 0.
                long lTime = 0;
                if(isChecked){
                    lTime = System.currentTimeMillis() + (1000 * 60 );
                }
                lib_sharePreferences.setAppPreferences_long(mAct, "__exit__", lTime);
                Log.e("__check__", String.valueOf(lTime));
            }
        });

        exitCheckBox.setVisibility(View.GONE);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit confirms the exit with RESULT_OK; cancel below returns RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /*---
    오늘날짜 시간에서 limit날 더한 시간을 long으로 변환시켜 반환
     ---*/
    private Long limitTime(){
        // Converts expire days to milliseconds and adds them to now: for expire 3, 3 * 86400 =
        // 259,200 seconds, times 1000 = 259,200,000 ms.
        Long diff = ( (long) (data_specialDialog.getExpire() * 86400) * 1000L );
        Calendar calendar = Calendar.getInstance();
        long today = calendar.getTimeInMillis();
        return today + diff;
    }

    /**
     * Dismisses the loading dialog on any result. Code 0 closes an event popup canceled but still
     * shows an exit popup's title and bottom; code 1 shows them for either type; any other code
     * leaves the popup hidden.
     */
    private lib_set.SetOnImageLoadListener imageLoadListener = new lib_set.SetOnImageLoadListener() {
        @Override
        public void OnImageLoad(int iLoded) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (iLoded) {
                case 0:
                    if(data_specialDialog.getDialogType().equals(Data_specialDialog.TYPE.EVENTDIALOG)){
                        setResult(RESULT_CANCELED);
                        finish();
                    }else{
                        setTitle();
                        setBottom();
                    }
                    break;
                case 1:
                    setTitle();
                    setBottom();
                    break;
            }
        }
    };


    /**
     * Process-wide copy of the earlier hide-until values, loaded in onCreate only for event popups
     * and written back when the event checkbox is cleared; id defaults to 0.
     */
    static class SaveExpireData{
        public static Long expireDate = 0L;
        public static int id ;
    }
}
