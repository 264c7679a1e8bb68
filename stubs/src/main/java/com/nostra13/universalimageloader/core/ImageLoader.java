// Stand-in for Universal Image Loader (old 1.6-era API): ImageLoader, only the members this app calls.
// The loading is handed on to Glide; the listener gets the old-style callbacks.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {
    private static volatile ImageLoader instance;

    /** The current load per view, so a new display on the same view cancels the old one. */
    private final Map<ImageView, CustomTarget<Bitmap>> pending = new WeakHashMap<>();

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) instance = new ImageLoader();
            }
        }
        return instance;
    }

    protected ImageLoader() {
    }

    /** Call on the main thread, as with the real loader. */
    public void displayImage(String uri, final ImageView imageView, DisplayImageOptions options,
                             final ImageLoadingListener listener) {
        CustomTarget<Bitmap> old = pending.remove(imageView);
        if (old != null) Glide.with(imageView).clear(old); // reports onLoadingCancelled

        if (listener != null) listener.onLoadingStarted();
        boolean memory = options != null && options.cacheInMemory;
        boolean disc = options != null && options.cacheOnDisc;

        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            private boolean done;
            private Bitmap shown;

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                done = true;
                shown = bitmap;
                imageView.setImageBitmap(bitmap);
                if (listener != null) listener.onLoadingComplete(bitmap);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                done = true;
                if (listener != null) listener.onLoadingFailed(FailReason.IO_ERROR);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                if (!done && listener != null) listener.onLoadingCancelled();
                done = true;
                // Glide may reuse a cleared bitmap, so the view must let go of it.
                if (shown != null) imageView.setImageDrawable(placeholder);
                if (pending.get(imageView) == this) pending.remove(imageView);
                shown = null;
            }
        };
        pending.put(imageView, target);
        Glide.with(imageView)
                .asBitmap()
                .load(uri)
                .skipMemoryCache(!memory)
                .diskCacheStrategy(disc ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .into(target);
    }
}
