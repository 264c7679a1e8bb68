/*
 * Lets the user enter a web address, preview it, and hand the address plus preview data back to
 * the writer activity. The preview button extracts and normalizes a URL from the text field and
 * starts TextCrawler, whose callback fills the preview views and og fields and starts a background
 * download of the first image. The OK button revalidates the field and passes the URL with the
 * current og title, description and image URL to setLinkText.
 */
package dialog;

import activity.write.MomsSudabangWriter;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.torlevex.momsdiary.R;

import java.io.File;

import lib.http.MomsHttpUrlDownload;
import lib.util.MomsUtils;

/**
 * 게시글 작성에 링크를 붙이기 위한 Dialog 클래스
 * <p>
 * 1. 특정 웹페이지의 주소를 입력하거나 붙여넣는다.
 * 2. 미리보기 버튼을 누르면 링크의 og 데이터(제목, 설명, 이미지)를 가져와 보여준다.
 * 3. ok button을 누르면 링크 주소와 og 데이터를 글작성 화면에 전달한다.
 */

public class BoardWriterLinkDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = BoardWriterLinkDialog.class.getSimpleName();

    /**
     * view variables
     */
    private TextView mBtnOk = null;
    private TextView mBtnCancle = null;
    private EditText mEtUrl = null;
    private TextView mTvPaste = null;

    /**
     * activity variables
     */
    private MomsSudabangWriter mActivity = null;

    /**
     * None activity variables
     */
    private String mUrl = "";
    /**
     * Hold the latest preview's results; they start empty and are reset to empty when a preview
     * fails, so a failed preview does not leave an earlier link's data behind.
     */
    private String mOgTitle = "";
    private String mOgDesc = "";
    private String mOgImageUrl = "";
    private String mOgImagePathLocal = "";

    private TextCrawler mTextCrawler;

    public BoardWriterLinkDialog(MomsSudabangWriter activity, String url) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null)
            window.setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.layout_dialog_boardwriter_link);

        mUrl = url;
        mActivity = activity;
        mTextCrawler = new TextCrawler();

        // Back presses and outside touches do not close the dialog, so it closes only through OK
        // with a valid URL or through Cancel.
        setCancelable(false);

        init();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private LinkPreviewCallback callback = new LinkPreviewCallback() {

        @Override
        public void onPre() {
            findViewById(R.id.ll_sudabang_link_url_preview).setVisibility(View.GONE);
            findViewById(R.id.rl_sudabang_link_url_loading).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPos(SourceContent sourceContent, boolean isNull) {
            findViewById(R.id.rl_sudabang_link_url_loading).setVisibility(View.GONE);
            // A failed crawl leaves the preview panel hidden, since onPre already hid it, and
            // clears every og field including the local image path.
            if (sourceContent == null || sourceContent.getFinalUrl().equals("") || !sourceContent.isSuccess()) {
                Log.d(TAG, "link preview error");
                mOgTitle = mOgDesc = mOgImageUrl = mOgImagePathLocal = "";
            } else {
                findViewById(R.id.ll_sudabang_link_url_preview).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.tv_sudabang_link_url_title)).setText(sourceContent.getTitle());
                ((TextView) findViewById(R.id.tv_sudabbang_link_url_description)).setText(sourceContent.getDescription());
                ((TextView) findViewById(R.id.tv_sudabbang_link_url)).setText(sourceContent.getUrl());

                mOgTitle = sourceContent.getTitle();
                mOgDesc = sourceContent.getDescription();

                ImageView imageview = (ImageView) findViewById(R.id.iv_sudabang_link_url_image);
                // Only the first image is used; with no images both image fields are cleared so an
                // earlier link's image is not sent.
                if (sourceContent.getImages().size() >= 1) {
                    Glide.with(mActivity)
                            .load(sourceContent.getImages().get(0))
                            .into(imageview);

                    mOgImageUrl = sourceContent.getImages().get(0);

                    // The image download runs on its own thread, away from the thread that updates
                    // the views here.
                    new Thread(new MyRunnable(mOgImageUrl)).start();
                } else {
                    mOgImageUrl = "";
                    mOgImagePathLocal = "";
                }
            }
        }
    };

    private void init() {
        mTvPaste = (TextView) findViewById(R.id.tv_boardwriter_dialog_paste);
        mTvPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mEtUrl = (EditText) findViewById(R.id.et_boardwriter_link);
        if (!mUrl.isEmpty())
            mEtUrl.setText(mUrl);

        mBtnOk = (TextView) findViewById(R.id.tv_boardwriter_dialog_ok);
        mBtnOk.setOnClickListener(this);

        mBtnCancle = (TextView) findViewById(R.id.tv_boardwriter_dialog_cancle);
        mBtnCancle.setOnClickListener(this);

        mEtUrl.setSelection(mEtUrl.length());

        TextView tv = (TextView) findViewById(R.id.btn_boardwriter_url_preview);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pulls a URL out of free text; an empty result is treated as no URL found, and
                // only a toast is shown.
                String url = MomsUtils.getUrlFromString(mEtUrl.getText().toString());
                if(!url.isEmpty()) {
                    url = MomsUtils.addHttpWithUrl(url.replaceAll("", "").trim());
                    mEtUrl.setText(url);
                    mTextCrawler.makePreview(callback, url);
                } else {
                    Toast.makeText(mActivity, "알맞은 인터넷 주소가 아닙니다.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnOk) {

            // The field is normalized again here because the user may have edited it after the
            // preview, or never run one.
            String url = MomsUtils.addHttpWithUrl(((EditText) findViewById(R.id.et_boardwriter_link)).getText().toString());
            mEtUrl.setText(url);

            // Both the platform URL check and the WEB_URL pattern must accept the address;
            // otherwise the dialog stays open with a toast.
            if (url.isEmpty() || !URLUtil.isValidUrl(url) || !android.util.Patterns.WEB_URL.matcher(url).matches()) {
                Toast.makeText(mActivity, "알맞은 인터넷 주소 형식이 아닙니다.", Toast.LENGTH_LONG).show();
            } else {
                // The og values go out as they stand, so they are empty if no preview succeeded
                // and belong to the earlier link if the text changed after previewing.
                mActivity.setLinkText(url, mOgTitle, mOgDesc, mOgImageUrl);
                MomsUtils.hideSoftKeypad(mActivity, mEtUrl);
                dismiss();
            }

        } else if (v == mBtnCancle) {
            dismiss();
        }
    }

    private class MyRunnable implements Runnable {

        String mImageUrl;

        public MyRunnable(String path) {
            this.mImageUrl = path;
        }

        @Override
        public void run() {
            // getExternalFilesDir returns null when external storage is unavailable; then nothing
            // is downloaded and the local path keeps its previous value.
            File storageDir = mActivity.getExternalFilesDir("og_image_dir");
            if (storageDir != null) {
                String ogImageDirPath = storageDir.getAbsolutePath() + File.separator;

                String ogImagePath = ogImageDirPath + MomsHttpUrlDownload.getFileName(mImageUrl);

                Log.d(TAG, ogImagePath);

                // The local path is recorded before the download starts, so it is set even if the
                // download does not complete.
                mOgImagePathLocal = ogImagePath;

                new MomsHttpUrlDownload(mImageUrl, ogImagePath).download();
            }
        }
    }
}
