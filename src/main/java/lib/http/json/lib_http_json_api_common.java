package lib.http.json;

import android.content.Context;

/**
 * Base of the lib_http_json_api_* request classes. It only keeps the context that their
 * lib_http_user_agent (user agent, cookies) is built from.
 */
public class lib_http_json_api_common {

	private final Context mContext;

	public lib_http_json_api_common(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
