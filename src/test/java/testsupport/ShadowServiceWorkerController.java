/*
 * Answers ServiceWorkerController.getInstance() with one fixed controller, so code that sets up
 * service-worker settings gets an object that keeps the values set on it.
 */
package testsupport;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part Robolectric leaves out: the WebView provider's service-worker controller. It keeps
 * the settings and client it is given.
 */
@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {

    /**
     * A single static instance, so every call in this class loader sees the same settings object
     * and the values set on it.
     */
    private static final ServiceWorkerController CONTROLLER = new ServiceWorkerController() {
        private final ServiceWorkerWebSettings settings = new ServiceWorkerWebSettings() {
            private int cacheMode;
            // Defaults: content and file access allowed, network loads not blocked, cache mode 0.
            private boolean contentAccess = true, fileAccess = true, blockNetwork;

            @Override public void setCacheMode(int mode) { cacheMode = mode; }
            @Override public int getCacheMode() { return cacheMode; }
            @Override public void setAllowContentAccess(boolean allow) { contentAccess = allow; }
            @Override public boolean getAllowContentAccess() { return contentAccess; }
            @Override public void setAllowFileAccess(boolean allow) { fileAccess = allow; }
            @Override public boolean getAllowFileAccess() { return fileAccess; }
            @Override public void setBlockNetworkLoads(boolean flag) { blockNetwork = flag; }
            @Override public boolean getBlockNetworkLoads() { return blockNetwork; }
        };

        @Override public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return settings; }
        // The client is dropped, so nothing ever calls back into it.
        @Override public void setServiceWorkerClient(ServiceWorkerClient client) { }
    };

    /**
     * Static, so it answers without any WebView provider being present.
     */
    @Implementation
    protected static ServiceWorkerController getInstance() {
        return CONTROLLER;
    }
}
