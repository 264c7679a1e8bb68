/*
 * Wires the home screen's bottom bar buttons to a HomeWebView: home loads a fixed page, back falls
 * back to that page when f_back returns false, forward and reload defer to the web view wrapper,
 * and top scrolls to the start. The share button crawls the current page with TextCrawler and, in
 * its callback, builds a text message and opens a share chooser. visibleBackButton and
 * changeVisibilityForwardButton are not triggered here, so button state changes only when they are
 * called. All views are looked up from the activity given to the constructor, so its layout must
 * already be set.
 */
package activity.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.torlevex.momsdiary.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class HomeBottombar {
	private Activity mActivity = null;
	private HomeWebView mLibWebview = null;
	
	HomeBottombar(Activity activity, HomeWebView libWebview) {
		try {
			setActivity(activity);
			mLibWebview = libWebview;
			// If a button is missing from the layout, init stops there and the later buttons stay
			// unwired; the error is only printed.
			init();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void init() throws Exception {
		
		initWidgetShareButton();
		
		ImageButton btn_home_bottombar_gohome = (ImageButton) getActivity().
				findViewById(R.id.btn_home_bottombar_gohome);
		btn_home_bottombar_gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLibWebview.loadUrl("https://m.homepage.example/w");
			}
		});
		ImageButton btn_home_bottombar_goback = (ImageButton) getActivity().
				findViewById(R.id.btn_home_bottombar_goback);
		btn_home_bottombar_goback.setVisibility(View.VISIBLE);
		btn_home_bottombar_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// When f_back returns false, the home page is loaded instead.
					if(mLibWebview.f_back() == false) {
						mLibWebview.loadUrl("https://m.homepage.example/w");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
		});
		ImageButton btn_home_bottombar_goforward = (ImageButton) getActivity().
				findViewById(R.id.btn_home_bottombar_goforward);
		btn_home_bottombar_goforward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mLibWebview.f_forward();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		ImageButton btn_home_bottombar_refresh = (ImageButton) getActivity().
				findViewById(R.id.btn_home_bottombar_refresh);
		btn_home_bottombar_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mLibWebview.f_reload();
					
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
		ImageButton btn_home_bottombar_gotop = (ImageButton) getActivity().
				findViewById(R.id.btn_home_bottombar_gotop);
		btn_home_bottombar_gotop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls the inner WebView itself to its top-left corner.
				mLibWebview.webview.scrollTo(0, 0);
			}
		});
		
		
		
		
	}
	
	public void visibleBackButton() {
		ImageButton btn_home_bottombar_goback = (ImageButton) getActivity().
				findViewById(R.id.btn_home_bottombar_goback);
		btn_home_bottombar_goback.setVisibility(View.VISIBLE);
	}
	
	@SuppressWarnings("deprecation")
	public void changeVisibilityForwardButton() {
		ImageButton btn_home_bottombar_goforward = (ImageButton) getActivity().
				findViewById(R.id.btn_home_bottombar_goforward);
		// Forward is enabled only when forward navigation is possible. Otherwise the button is
		// disabled and shows the disabled drawable.
		if (mLibWebview.f_canGoForward()) {
			btn_home_bottombar_goforward.setEnabled(true);
			btn_home_bottombar_goforward.setBackgroundResource(R.drawable.selector_btn_home_bottombar_goforward);
		} else {
			btn_home_bottombar_goforward.setEnabled(false);
			btn_home_bottombar_goforward.setBackgroundResource(R.drawable.u_icon_menu3_disable_2x);
		}
	}
	
	public void focus() {
		RelativeLayout bottombar = (RelativeLayout) getActivity().findViewById(R.id.bottombar);
		bottombar.clearFocus();
	}

	private String f_get_share_msg()
	{
		String url = "";
		String title = "";
		
		url = mLibWebview.webview.getUrl();
		title = mLibWebview.webview.getTitle();
		
		return String.format(getActivity().getResources().getString(R.string.get_shared_msg), title, url);
	}
	
	private String getContentsForShare() {
		String url = "";
		String title = "";

		url = mLibWebview.webview.getUrl();
		title = mLibWebview.webview.getTitle();

		// Fills the get_shared_msg resource with the web view's current title, then its URL.
		return String.format(mActivity.getResources().getString(R.string.get_shared_msg), title, url);
	}

	private void initWidgetShareButton() {
		final ImageButton btn = (ImageButton) getActivity().findViewById(R.id.btn_home_bottombar_share);
		
		btn.setOnClickListener(new android.view.View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				LinkPreviewCallback previewCallback = new LinkPreviewCallback() {

					@Override
					public void onPre() {}

					@Override
					public void onPos(SourceContent sourceContent, boolean isNull) {
						// A null result, an empty final URL or a failed crawl ends silently with
						// no share sheet.
						if((sourceContent != null) && (!sourceContent.getFinalUrl().equals(""))) {
							if(sourceContent.isSuccess() == false) {
								return;
							}

							String title = sourceContent.getTitle();
							sourceContent.getDescription();
							String url = sourceContent.getFinalUrl();
							String author = "";

							Document doc = Jsoup.parse(sourceContent.getHtmlCode());
							if (sourceContent.isSuccess() && doc != null) {
								// Scans Open Graph meta tags; a later og:article:author tag
								// overwrites an earlier one.
								Elements ogTags = doc.select("meta[property^=og:]");
								if (ogTags.size() > 0) {
									for (int i = 0; i < ogTags.size(); i++) {
										Element tag = ogTags.get(i);
										String text = tag.attr("property");
										if ("og:article:author".equals(text)) {
											// The author is stored with a fixed label in front.
											author = "출처 : " + tag.attr("content");
										}
									}
								}
							}

							Intent sendIntent = new Intent();
							sendIntent.setAction(Intent.ACTION_SEND);
							String msg = "";

							// Example: title T, author A and final URL U give T, the labelled A
							// line and U, each on its own line. Without a crawled title,
							// getContentsForShare uses the web view's own title and URL, and the
							// author is dropped.
							if (title != null && !title.isEmpty()) {
								String line = System.getProperty("line.separator");
								msg += title + line;

								if(author != null && !author.isEmpty()) {
									msg += author + line;
								}

								msg += url;
							} else {
								msg = getContentsForShare();
							}
							sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
							sendIntent.setType("text/plain");

							// Shows a chooser titled with the get_shared string, so the user picks
							// the target app.
							Intent it = Intent.createChooser(sendIntent, mActivity.getResources().getString(R.string.get_shared));
							mActivity.startActivity(it);
						}

					}
				};

				TextCrawler textCrawler = new TextCrawler();
				// The crawl uses the web view's URL at tap time, and the message is built in onPos
				// rather than here.
				textCrawler.makePreview(previewCallback, mLibWebview.webview.getUrl());

			}
		});
	}
	
	public Activity getActivity() {
		return mActivity;
	}
	
	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}
}
