/*
 * Runs a full-screen camera that photographs a framed area, lets the user confirm the shot in a
 * bottom sheet, uploads it and hands the outcome back to the caller. Upload parameters come from
 * the JSON "data" extra read at the start of onCreate. Each shot is cropped to the size of the
 * on-screen crop frame, and both the crop and the full bitmap stay in fields until post() sends
 * them. post() uploads on a background thread, then sets RESULT_OK with code, reason, type, lft_no
 * and the callback name, and finishes.
 */
package activity.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.torlevex.momsdiary.R;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker;
import com.rtugeek.android.colorseekbar.AlphaSeekBar;
import com.rtugeek.android.colorseekbar.thumb.DrawableThumbDrawer;

import lib.http.json.lib_http_json_api_lft;
import lib.loading.lib_loading;

import org.json.JSONObject;

public class CameraActivity  extends AppCompatActivity {
    CameraView camera;
    CountDownTimer countDownTimer;
    /**
     * Toggled by the timer button; when true the shutter button starts a three-second countdown
     * instead of shooting at once.
     */
    boolean isTimer = false;
    /**
     * Created only in post(), so it stays null until an upload starts.
     */
    private ProgressDialog mProgressDialog = null;

    /**
     * Filled from the launch JSON; a key that is absent or null leaves the empty string.
     */
    String type = "";
    String action = "";
    String mem_id = "";
    String callbackfunc = "";
    /**
     * Set together in onPictureTaken and read by post(), which uploads only when both are
     * non-null.
     */
    Bitmap upfile_crop = null;
    Bitmap upfile_full = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // f_json_parse throws on unparsable text, and the rethrow makes onCreate fail instead
            // of continuing.
            f_json_parse(getIntent().getStringExtra("data"));
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }

        //android 상단 title bar 없애기.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_camera);


        camera = findViewById(R.id.camera);
        // Binding to the activity lifecycle lets CameraView open and close the camera as the
        // activity resumes and pauses.
        camera.setLifecycleOwner(this);
        // Two minutes in milliseconds; only video recording uses it, and this screen only calls
        // takePicture.
        camera.setVideoMaxDuration(120000);

        camera.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);

                camera.setFocusable(true);
                camera.setAutoFocusMarker(new DefaultAutoFocusMarker());
                // A tap on the preview starts autofocus at the tapped point.
                camera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);

                View cropView = findViewById(R.id.crop);
                // Posting defers the measurement until the crop view is laid out, so its width and
                // height are no longer zero.
                cropView.post(() -> {
                    float centerX = cropView.getWidth() / 2f;
                    float centerY = cropView.getHeight() / 2f;

                    // The point is half the crop view's own size: a 600x400 view focuses at (300,
                    // 200).
                    camera.startAutoFocus(centerX, centerY);
                });
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                View cropView = findViewById(R.id.crop);
                // toBitmap decodes asynchronously and calls back on the main thread, so cropping
                // and showing the sheet happen on the UI thread.
                result.toBitmap((bitmap) -> {
                    if (bitmap == null) {
                        Log.e("CameraActivity", "촬영 오류");
                    } else {
                        int[] coord = new int[2];
                        cropView.getLocationOnScreen(coord);

                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        // Screen pixels per bitmap pixel, treating the picture as spanning the
                        // full screen width.
                        float ratio = (float)displayMetrics.widthPixels / (float)bitmap.getWidth();

                        // Dividing by the ratio turns the crop view's screen size into bitmap
                        // pixels: a 1080-pixel screen and a 2160-pixel bitmap give a ratio of 0.5,
                        // so a 600x400 view becomes 1200x800.
                        int cropInnerWidth = (int) ((float)cropView.getWidth() / ratio);
                        int cropInnerHeight = (int) ((float)cropView.getHeight() / ratio);

                        // The region is centred in the bitmap rather than placed at the view's
                        // screen position; in the example x = 2160/2 - 1200/2 = 480. createBitmap
                        // throws if the region runs past the bitmap's edge.
                        Bitmap croppedBitmap = Bitmap.createBitmap(
                                bitmap,
                                bitmap.getWidth() / 2 - cropInnerWidth / 2,
                                bitmap.getHeight() / 2 - cropInnerHeight / 2,
                                cropInnerWidth,
                                cropInnerHeight
                        );

                        // Both are overwritten on every shot, so a retake replaces the previous
                        // pair.
                        upfile_crop = croppedBitmap;
                        upfile_full = bitmap;

                        CameraGuideBottomSheetDialog cameraGuideBottomSheetDialog = new CameraGuideBottomSheetDialog();
                        // Must be assigned before the sheet builds its view, because onCreateView
                        // reads it.
                        cameraGuideBottomSheetDialog.upfile_crop = upfile_crop;
                        cameraGuideBottomSheetDialog.show(getSupportFragmentManager(), cameraGuideBottomSheetDialog.getTag());
                        // The listener is read only when a sheet button is pressed, so setting it
                        // after show() is in time.
                        cameraGuideBottomSheetDialog.setOnDismissListener(isConfirm -> {
                            // Only confirm passes true; retry just closes the sheet so the user
                            // can shoot again.
                            if (isConfirm)
                                post();

                        });
                    }
                });
                // For snapshot results only, the JPEG bounds are decoded without allocating pixels
                // and the picture size is logged.
                if (result.isSnapshot()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(result.getData(), 0, result.getData().length, options);

                    // If the orientation is not horizontal, flip the width and height.
                    boolean flip = result.getRotation() % 180 != 0;
                    // A rotation of 90 or 270 swaps width and height in the logged size.
                    if(flip) Log.e("PicturePreview", "The picture full size is " + result.getSize().getHeight() + "x" + result.getSize().getWidth());
                    else Log.e("PicturePreview", "The picture full size is " + result.getSize().getWidth() + "x" + result.getSize().getHeight());
                }
            }
        });

        ImageButton cameraButton = findViewById(R.id.cameraButton);
        TextView timerText = findViewById(R.id.timerText);
        cameraButton.setOnClickListener(view -> {
            if(isTimer){
                if(countDownTimer != null){
                    // Pressing the shutter during a countdown cancels the running one and starts
                    // over.
                    timerOff(timerText);
                }
                timerText.setVisibility(View.VISIBLE);
                // Three seconds ticking once per second; the picture is taken in onFinish.
                countDownTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        long second = (millisUntilFinished / 1000);

                        // At each tick millisUntilFinished is a little under a whole second, so
                        // integer division rounds down and +1 shows 3, 2, 1; for example 2995 ms
                        // gives 2 and displays "3".
                        timerText.setText(String.valueOf(second + 1));

                    }

                    @Override
                    public void onFinish() {
                        // Clears the countdown state before shooting so the next press starts
                        // fresh.
                        timerOff(timerText);
                        camera.takePicture();
                    }
                };
                countDownTimer.start();

            } else {
                camera.takePicture();
            }
        });

        ImageButton flashButton = findViewById(R.id.flashButton);
        flashButton.setOnClickListener(view -> {
            // Toggles only between ON and OFF; any other current mode, such as AUTO, goes to ON.
            Flash newMode = (camera.getFlash() == Flash.ON) ? Flash.OFF : Flash.ON;
            camera.setFlash(newMode);
            flashButton.setImageResource((newMode == Flash.ON) ? R.drawable.ic_flash : R.drawable.ic_flash_off);
        });

        ImageButton timerButton = findViewById(R.id.timerButton);
        timerButton.setOnClickListener(view -> {
            isTimer = !isTimer;
            timerButton.setImageResource((isTimer ? R.drawable.ic_timer : R.drawable.ic_timer_off));
        });


        AlphaSeekBar alphaSeekBar = (AlphaSeekBar) findViewById(R.id.brightness);
        alphaSeekBar.setThumbDrawer(new DrawableThumbDrawer(ContextCompat.getDrawable(this, R.drawable.ic_sun), 100, 100));
        // Starts the bar at 128, which the formula below maps to an exposure correction of about
        // 0.004.
        alphaSeekBar.setAlphaValue(128);

        alphaSeekBar.setBorderColor(Color.BLACK);
        alphaSeekBar.setBorderSize(6);
        alphaSeekBar.setBorderRadius(6);
        alphaSeekBar.setBarHeight(0);
        alphaSeekBar.setOnAlphaChangeListener((progress, alpha)->{
            // Maps progress linearly upward from -1: progress 0 gives -1.0, 128 about 0.004 and
            // 255 about 1.0.
            float brightnessLevel = (float)progress * 0.007843138f - 1;
            camera.setExposureCorrection(brightnessLevel);
            Log.i("brightness", "===progress:"+progress + "-alpha:"+alpha+"==="+brightnessLevel);
        });
        alphaSeekBar.setVertical(false);
        alphaSeekBar.setEnabled(true);
        alphaSeekBar.setShowThumb(true);

        ImageView backArrow = (ImageView) findViewById(R.id.backArrow);
        backArrow.setOnClickListener((view)-> {
            // Acts like the system back button; no result is set, so the caller receives
            // RESULT_CANCELED.
            onBackPressed();
        });
    }

    /**
     * Callers reach it only while countDownTimer is set; clearing the field makes the shutter's
     * null check see no running countdown.
     */
    private void timerOff(TextView timerText){
        timerText.setVisibility(View.GONE);
        timerText.setText("3");
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @Override
    protected void onDestroy() {

        try {
            // Closes the loading dialog with the activity; if post() never ran the field is null
            // and the catch absorbs the resulting exception.
            mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
    /**
     * Called only after the user confirms in the bottom sheet; shows a loading dialog, uploads the
     * stored bitmaps off the main thread, then returns the answer to the caller and finishes.
     */
    private void post() {

        mProgressDialog = new lib_loading().f_init(this);

        // This helper's fields (response, reason, type, lft_no) carry the upload outcome from
        // doInBackground to onPostExecute.
        final lib_http_json_api_lft lib_http = new lib_http_json_api_lft(getApplicationContext());

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... param) {

                // With either bitmap missing no request is sent, and the result is built from the
                // helper's untouched fields.
                if(upfile_crop != null && upfile_full != null){
                    lib_http.post(
                            type,
                            action,
                            mem_id,
                            upfile_crop,
                            upfile_full
                    );
                }

                // The return value is unused; the outcome travels through the helper's fields.
                return null;
            }

            @Override
            protected void onPostExecute(String result_json) {

                try {
                    if (mProgressDialog != null)
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                    // These fallbacks are kept unless the server answered with a response code
                    // (a success may come with an empty reason).
                    String code = "099";
                    String reason = "NETWORK FAIL";
                    // A non-empty response replaces both fallbacks, even when the accompanying
                    // reason is empty.
                    if (!lib_http.response.isEmpty()) {
                        code = lib_http.response;
                        reason = lib_http.reason;
                    }

                    Bundle intentData = new Bundle();
                    intentData.putString("code", code);
                    intentData.putString("reason", reason);
                    intentData.putString("type", lib_http.type);
                    intentData.putString("lft_no", lib_http.lft_no);
                    intentData.putString("funcName", callbackfunc);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(intentData);
                    // Success and failure are both reported as RESULT_OK; the caller must read
                    // "code" to tell them apart.
                    setResult(RESULT_OK, resultIntent);
                    finish();

                } catch (Exception e) {

                    // Any exception while building the result ends the same way, but with code
                    // "99" rather than the "099" fallback above.
                    Bundle intentData = new Bundle();
                    intentData.putString("code", "99");
                    intentData.putString("reason", "NETWORK FAIL");
                    intentData.putString("type", lib_http.type);
                    intentData.putString("lft_no", lib_http.lft_no);
                    intentData.putString("funcName", callbackfunc);
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(intentData);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

            }
        }.execute();
    }

    /**
     * Reads the four launch parameters into fields; invalid JSON throws a JSONException that
     * onCreate rethrows.
     */
    private void f_json_parse(String _send_data) throws Throwable {
        JSONObject jsonObj = new JSONObject(_send_data);

        // isNull is true both for an absent key and for an explicit JSON null, so getString is
        // skipped in both cases and the default stays.
        if(!jsonObj.isNull("type")) type = jsonObj.getString("type");
        if(!jsonObj.isNull("action")) action = jsonObj.getString("action");
        if(!jsonObj.isNull("mem_id")) mem_id = jsonObj.getString("mem_id");
        if(!jsonObj.isNull("callbackfunc")) callbackfunc = jsonObj.getString("callbackfunc");
    }



}
