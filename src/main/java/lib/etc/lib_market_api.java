/*
 * Fetches the market-listed version of one package on a background thread and returns control
 * through a Handler. The constructor stores the Activity and starts the thread. The thread logs
 * in, queues a one-entry apps query and flushes it. The callback writes the version into the
 * static market_version and posts an empty message, which triggers the comparison with the
 * installed version name. Every step swallows Throwable.
 */
package lib.etc;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;

/**
 * 마켓 버전 체크
 */
public class lib_market_api {
	private final String email = "account@example.com";
	private final String password = "PASSWORD_PLACEHOLDER";
	private Activity activity;

	public lib_market_api(Activity act) {
		try {
			activity = act;
			init();
		} catch (Throwable e) {
		}
	}

	/*
	 * 마켓에서 가져온 버전
	 */
	public static String market_version = new String();

	private void init() throws Exception, Throwable {
		init_thread();
	}

	/*
	 * 스레드로 뺌
	 */
	private void init_thread() throws Exception, Throwable {
		// Created on the constructing thread, so handleMessage runs on that thread's Looper; a
		// thread without a Looper fails here, and the constructor's catch hides the failure.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {

					// 마켓버전이랑 현재 버전 비교
					new lib_device_info().f_versionName(activity).equals(market_version);
				} catch (Throwable e) {
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					f_market_api(mHandler);
				} catch (Throwable e) {
				}
			}
		}).start();

	}

	/*
	 * 구글 마켓에서 앱 버전 가져옴
	 */
	private void f_market_api(final Handler mHandler) throws Exception, Throwable {
		final MarketSession session = new MarketSession();
		session.login(email, password);

		session.getContext().setAndroidId("ANDROID_ID_PLACEHOLDER");

		Market.AppsRequest appsRequest = Market.AppsRequest.newBuilder().setQuery("pname:com.torlevex.momsdiary").setStartIndex(0L)
				.setEntriesCount(1).setWithExtendedInfo(false).build();

		// Runs only when flush sends the queued request. A null or empty response returns early,
		// so no message is posted and market_version keeps its earlier value.
		session.append(appsRequest, new MarketSession.Callback<Market.AppsResponse>() {
			@Override
			public void onResult(Market.ResponseContext context, Market.AppsResponse response) {
				// here we get the AppsResponse instance with all the
				// data
				if (response == null || response.getAppCount() == 0)
					return;

				// Static and written from the worker thread, so every instance shares the last
				// value fetched.
				market_version = response.getApp(0).getVersion();
				mHandler.sendEmptyMessage(0);

			}
		});
		session.flush();
	}
}
