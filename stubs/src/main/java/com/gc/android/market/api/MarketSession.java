// Stand-in for android-market-api: MarketSession, only the members this app calls.
// The store cannot be reached, so flush() answers every queued request with an empty response (no apps found).
package com.gc.android.market.api;

import com.gc.android.market.api.model.Market;

import java.util.ArrayList;
import java.util.List;

public class MarketSession {
    public interface Callback<T> {
        void onResult(Market.ResponseContext context, T response);
    }

    /** The request context the session sends with its queries. */
    public static class RequestContext {
        private String androidId;

        public RequestContext setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }
    }

    private final RequestContext context = new RequestContext();
    private final List<Callback<Market.AppsResponse>> queued = new ArrayList<>();
    private String account;

    public MarketSession() {
    }

    /** Remembers the account; no sign-in takes place. */
    public void login(String email, String password) {
        account = email;
    }

    public RequestContext getContext() {
        return context;
    }

    public void append(Market.AppsRequest request, Callback<Market.AppsResponse> callback) {
        queued.add(callback);
    }

    public void flush() {
        List<Callback<Market.AppsResponse>> callbacks = new ArrayList<>(queued);
        queued.clear();
        for (Callback<Market.AppsResponse> cb : callbacks) {
            cb.onResult(new Market.ResponseContext(), new Market.AppsResponse());
        }
    }
}
