// Stand-in for Google Play services Drive (legacy GoogleApiClient API): Drive, only the members this app calls.
// Nothing goes to Google: Drive.API connects at once (no Play services, no sign-in) and files are kept
// under the app's own storage, getFilesDir()/drive/.
package com.google.android.gms.drive;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class Drive {
    private static final Api.ClientKey<LocalClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("Drive.API", new LocalClientBuilder(), CLIENT_KEY);

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }

    private static final class LocalClientBuilder
            extends Api.AbstractClientBuilder<LocalClient, Api.ApiOptions.NoOptions> {
        @Override
        public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                                       Api.ApiOptions.NoOptions options,
                                       GoogleApiClient.ConnectionCallbacks callbacks,
                                       GoogleApiClient.OnConnectionFailedListener failed) {
            // The context, settings, options and failure listener are ignored, so no connection
            // failure is ever reported, unlike the library's Drive client.
            return new LocalClient(looper, callbacks::onConnected);
        }

        @Override
        public LocalClient buildClient(Context context, Looper looper, ClientSettings settings,
                                       Api.ApiOptions.NoOptions options,
                                       com.google.android.gms.common.api.internal.ConnectionCallbacks callbacks,
                                       com.google.android.gms.common.api.internal.OnConnectionFailedListener failed) {
            return new LocalClient(looper, callbacks::onConnected);
        }
    }

    /**
     * A client with nothing remote behind it: it reports a successful binding, and then the remote
     * service as ready (onConnected, as a device's service does), on the client's looper.
     */
    private static final class LocalClient implements Api.Client {
        private final Handler handler;
        private final java.util.function.Consumer<android.os.Bundle> serviceReady;
        private boolean connected;
        private boolean connecting;

        LocalClient(Looper looper, java.util.function.Consumer<android.os.Bundle> serviceReady) {
            handler = new Handler(looper != null ? looper : Looper.getMainLooper());
            this.serviceReady = serviceReady;
        }

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            connecting = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!connecting) return; // disconnected meanwhile
                    connecting = false;
                    connected = true;
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SUCCESS));
                }
            });
        }

        @Override public void disconnect() { connected = false; connecting = false; }
        @Override public void disconnect(String reason) { disconnect(); }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return connecting; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        /**
         * This is a fixed name with no package behind it; the library client reports the Google
         * Play services package.
         */
        @Override public String getEndpointPackageName() { return "local.drive"; }
        @Override public String getLastDisconnectMessage() { return null; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter w, String[] args) { }
        @Override public void getRemoteService(IAccountAccessor accessor, Set<Scope> scopes) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected) serviceReady.accept(null);
                }
            });
        }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean providesSignIn() { return false; }
        /**
         * No account, sign-in or Play services are needed here, whereas the library's Drive client
         * needs Play services and a signed-in account holding the Drive scope.
         */
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean requiresSignIn() { return false; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
    }
}
