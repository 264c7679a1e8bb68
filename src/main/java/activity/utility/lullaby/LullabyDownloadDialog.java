/*
 * Dialog that downloads the recommended lullabies one after another, showing a count and a
 * progress bar. Each NetHttpTask reports back to onPostResult, which moves on to the next item or,
 * after the last one, enables the positive button. A cancel before completion, a network error or
 * a task error deletes five stored files named in string resources. Closing after completion asks
 * MainFragment to update its list and, 200 ms later, to hide the recommendations and recalculate.
 * Three flags carry the state: started, cancelled and complete.
 */
package activity.utility.lullaby;

import activity.utility.common.CommConfig;
import activity.utility.common.INetPost;
import activity.utility.common.MomsAndroidUtil;
import activity.utility.common.NetHttpTask;
import com.daimajia.numberprogressbar.NumberProgressBar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlevex.momsdiary.R;

import java.util.ArrayList;

public class LullabyDownloadDialog extends Dialog implements View.OnClickListener, INetPost {
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageView mIvNegative = null;
    private Button mBtnPositive = null;
    private TextView mTvMsg;
    private NumberProgressBar mNumberProgressBar;
    private MainFragment mMainFragment = null;
    private TextView mTvCount;
    private ArrayList<LullabyVo> mRecommendList;
    /**
     * A 1-based position used both for display and, minus one, as the list index. With three
     * items, the first result moves it to 2, which downloads index 1.
     */
    private int mCurrentDownPos = 1;
    private boolean isDownloadStart = false;
    /**
     * Set when the dialog is closed or a network error arrives, so results from a task still in
     * flight are ignored.
     */
    private boolean isDownloadCancel = false;
    private boolean isDownloadComplete = false;
    private String mLeftParenthesis, mSlash, mRightParenthesis;

    public LullabyDownloadDialog(Context context, MainFragment mainFragment) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
        mMainFragment = mainFragment;
        // The list comes from the fragment's service. onCreate reads its size, and downloadStart
        // reads index 0, so the list must be non-empty.
        mRecommendList = mainFragment.mLullabyService.getLullaby().getLullabyRecommandList();
    }

    /**
     * This constructor leaves mMainFragment and mRecommendList null. onCreate and onClick need
     * both, so the fragment constructor is the one that supplies them.
     */
    public LullabyDownloadDialog(Context context, int thema) {
        super(context, thema);
        this.mContext = context;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes, dimming the content behind the
        // dialog to 0.7.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);

        // The back key and outside touches cannot close the dialog; only the icon and the button
        // can.
        setCancelable(false);

        setContentView(R.layout.dialog_lullaby_download);

        mNumberProgressBar = (NumberProgressBar) findViewById(R.id.progress_number);
        mNumberProgressBar.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);

        mLeftParenthesis = mContext.getResources().getString(R.string.common_left_parenthesis);
        mSlash = mContext.getResources().getString(R.string.common_slash);
        mRightParenthesis = mContext.getResources().getString(R.string.common_right_parenthesis);

        String text = mContext.getResources().getString(R.string.str_pop_download_text_3);
        mTvMsg = (TextView) findViewById(R.id.tv_msg);
        mTvMsg.setText(Html.fromHtml(text));

        mTvCount = (TextView) findViewById(R.id.tv_song_count);
        // The count starts at position 1 of the list size and is built from the parenthesis and
        // slash resource strings.
        String count = mLeftParenthesis + mCurrentDownPos + mSlash + mRecommendList.size() + mRightParenthesis;
        mTvCount.setText(count);

        mIvNegative = (ImageView) findViewById(R.id.ivNegative);
        mBtnPositive = (Button) findViewById(R.id.btnPositive);

        mIvNegative.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
    }
    /**
     * Switches the UI to the in-progress state and starts the task for position 1. The positive
     * button stays disabled until onPostResult has handled the last item.
     */
    public void downloadStart(){
        mTvMsg.setText(mContext.getResources().getString(R.string.str_pop_download_text_2));
        mBtnPositive.setText(mContext.getResources().getString(R.string.common_complete));
        mBtnPositive.setEnabled(false);
        mNumberProgressBar.setVisibility(View.VISIBLE);
        mTvCount.setVisibility(View.VISIBLE);
        NetHttpTask task = new NetHttpTask(mContext, this, NetHttpTask.PROGRESS_TYPE_DOWNLOAD);
        task.mNumberProgressBar = mNumberProgressBar;
        task.setParam(mRecommendList.get(mCurrentDownPos-1).getFileName());
        // request code for the lullaby download
        task.execute(CommConfig.TASK_HTTP_API_MUSIC_DOWNLOAD_NEW);
    }
    /**
     * Deletes files from app-private storage, and the deleteFile results are ignored. The names
     * come from resources, not from the recommend list.
     */
    public void delMusicFile(){
        mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_1));
        mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_2));
        mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_3));
        mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_4));
        mContext.deleteFile(mContext.getResources().getString(R.string.music_re_info_file_name_5));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivNegative:
                isDownloadCancel = true;
                // If the download is unfinished, partial files are removed. If it is finished, the
                // fragment refreshes first, and the hide and recalculation run 200 ms later.
                if(!isDownloadComplete){
                    delMusicFile();
                }else{
                    mMainFragment.setLullabyListUpdate();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMainFragment.hideRecommendList();
                            mMainFragment.listRecalculation();
                        }
                    },200);
                }
                dismiss();
                break;
            case R.id.btnPositive:
                // The network check guards both the first press, which starts the download, and
                // the later press, which finishes it.
                if(!MomsAndroidUtil.checkNetworkStatus(mContext)){
                    Toast.makeText(mContext,mContext.getResources().getString(R.string.err_network),Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // The button can only be pressed again after the last item re-enables it, and
                    // that press closes the dialog the same way the icon does after completion.
                    if (!isDownloadStart) {
                        isDownloadStart = true;
                        downloadStart();
                    } else {
                        mMainFragment.setLullabyListUpdate();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mMainFragment.hideRecommendList();
                                mMainFragment.listRecalculation();
                            }
                        },200);
                        dismiss();
                        break;
                    }
                }
        }
    }

    @Override
    public void onPostResult(Object o) throws Exception {
        Log.w("TAG", "onPostResult");

        // A cancelled dialog drops every later result, so nothing advances after it is closed.
        if(isDownloadCancel){
            return;
        }

        Message msg = (Message) o;
        // 57346: download failed
        if (msg.what == CommConfig.MESSAGE_ERROR_NETWORK) {
            // Marks the dialog cancelled so that a late callback cannot start another task after
            // dismissal.
            isDownloadCancel = true;
            Toast.makeText(mContext, mContext.getResources().getString(R.string.err_network), Toast.LENGTH_SHORT).show();
            delMusicFile();
            dismiss();
            return;
        }

        // Each result chains the next download until the position reaches the list size.
        if(mCurrentDownPos < mRecommendList.size()){
            mCurrentDownPos++;
            String count = mLeftParenthesis + mCurrentDownPos + mSlash + mRecommendList.size() + mRightParenthesis;
            mTvCount.setText(count);

            NetHttpTask task = new NetHttpTask(mContext, this, NetHttpTask.PROGRESS_TYPE_DOWNLOAD);
            task.mNumberProgressBar = mNumberProgressBar;
            task.setParam(mRecommendList.get(mCurrentDownPos-1).getFileName());
            task.execute(CommConfig.TASK_HTTP_API_MUSIC_DOWNLOAD_NEW);
        }else{
            // Completion only re-enables the button; the dialog closes on the next tap.
            isDownloadComplete = true;
            mBtnPositive.setEnabled(true);
        }
    }

    @Override
    public void onPostError(Object o) throws Exception {
        // Removes the files but neither dismisses the dialog nor changes the flags, so the dialog
        // stays open with the positive button still disabled.
        Log.w("TAG","onPostResult");
        delMusicFile();
    }
}
