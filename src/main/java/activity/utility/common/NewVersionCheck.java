package activity.utility.common;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;

/**
 * Reads an app's version from the market, on the calling thread (call it off the main thread).
 */
public class NewVersionCheck {

	private String version = null;

	/**
	 * The market's version text of the package, or null when the market has no answer for it.
	 */
	public String getMarketVersionFast(String pkgName) {
		try {
			MarketSession session = new MarketSession();
			Market.AppsRequest appsRequest = Market.AppsRequest.newBuilder().setQuery("pname:" + pkgName)
					.setStartIndex(0L).setEntriesCount(1).setWithExtendedInfo(false).build();
			session.append(appsRequest, new MarketSession.Callback<Market.AppsResponse>() {
				@Override
				public void onResult(Market.ResponseContext context, Market.AppsResponse response) {
					if (response != null && response.getAppCount() > 0)
						version = response.getApp(0).getVersion();
				}
			});
			session.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}
}
