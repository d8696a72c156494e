/*
 * Static helpers that run Glide image requests for a context that must be an Activity, because
 * each guard casts it. One group loads URLs straight into an ImageView, varying the placeholder,
 * the fixed pixel size and whether the image is a GIF; those requests use DiskCacheStrategy.ALL.
 * Another group decodes the image as a Bitmap into a CustomTarget and reports it through
 * OnGlideUtilsListener, so the caller decides what to do with the pixels. The URL-based helpers
 * start a request only when Utils.isDestroy reports false for that Activity; otherwise the call
 * does nothing and no listener method runs.
 */
package com.eldevan.happy.twittergewe23x10ed.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideUtils {

    /**
     * Callback pair for Bitmap loads. onLoadFinish receives the decoded bitmap. onLoadCleared
     * follows Glide's CustomTarget contract: once it fires, the bitmap from onLoadFinish may be
     * recycled and must no longer be drawn or held.
     */
    public interface OnGlideUtilsListener {
        void onLoadFinish(Bitmap bitmap);

        void onLoadCleared(Drawable placeholder);
    }

    /**
     * dontAnimate turns off Glide's default transition, so the image appears immediately.
     * DiskCacheStrategy.ALL caches both the original data and the decoded result, so later loads
     * of the same URL can skip the network.
     */
    public static void loadImageByGlide(Context context, String url, ImageView mImageView) {
        if (!Utils.isDestroy((Activity) context)) {
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImageView);
        }
    }

    /**
     * asGif decodes the source as an animated GIF, so a URL that is not a GIF fails to load. It
     * keeps Glide's default animation, unlike the static loaders.
     */
    public static void loadGifImageByGlide(Context context, String url, ImageView mImageView) {
        if (!Utils.isDestroy((Activity) context)) {
            Glide.with(context)
                    .asGif()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImageView);
        }
    }

    /**
     * Convenience overload that always caches with DiskCacheStrategy.ALL.
     */
    public static void loadImageFileByGlide(Context context, String url,
                                            OnGlideUtilsListener glideUtilsListener) {
        loadImageFileByGlide(context, url, DiskCacheStrategy.ALL, glideUtilsListener);
    }

    /**
     * The no-argument CustomTarget asks Glide for the original image size, so the bitmap is not
     * scaled to any view. A failed load reaches neither listener method, because only
     * onResourceReady and onLoadCleared are overridden here.
     */
    public static void loadImageFileByGlide(Context context, String url, DiskCacheStrategy diskCacheStrategy,
                                            OnGlideUtilsListener glideUtilsListener) {
        if (!Utils.isDestroy((Activity) context)) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(diskCacheStrategy)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The null checks let a caller pass no listener and simply have the
                            // image fetched into Glide's caches.
                            if (glideUtilsListener != null) {
                                glideUtilsListener.onLoadFinish(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            if (glideUtilsListener != null) {
                                glideUtilsListener.onLoadCleared(placeholder);
                            }
                        }
                    });
        }
    }

    /**
     * Runs the same Bitmap request as loadImageFileByGlide, with the caller choosing the cache
     * strategy.
     */
    public static void loadStringFileByGlide(Context context, String url, DiskCacheStrategy diskCacheStrategy,
                                             OnGlideUtilsListener glideUtilsListener) {
        if (!Utils.isDestroy((Activity) context)) {
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .diskCacheStrategy(diskCacheStrategy)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (glideUtilsListener != null) {
                                glideUtilsListener.onLoadFinish(resource);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            if (glideUtilsListener != null) {
                                glideUtilsListener.onLoadCleared(placeholder);
                            }
                        }
                    });
        }
    }

    /**
     * The blur uses the given radius and sampling. Sampling 4 shrinks the bitmap to a quarter of its
     * width and height before blurring.
     */
    public static void blurImageFileByGlide(Context context, Bitmap pic, float radius, int sampling,
                                            OnGlideUtilsListener glideUtilsListener) {
        // Blurs an in-memory Bitmap. The float radius is truncated by the int cast, so 7.9 becomes
        // 7. The request starts without any Utils.isDestroy check, so an Activity context is not
        // required for this call.
        Glide.with(context)
                .asBitmap()
                .load(pic)
                .transform(new BlurTransformation((int) radius, sampling))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (glideUtilsListener != null) {
                            glideUtilsListener.onLoadFinish(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        if (glideUtilsListener != null) {
                            glideUtilsListener.onLoadCleared(placeholder);
                        }
                    }
                });
    }

    /**
     * default_res is a drawable resource shown while the URL loads.
     */
    public static void loadImageByGlide(Context context, String url, ImageView mImageView, int default_res) {
        if (!Utils.isDestroy((Activity) context)) {
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(default_res)
                    .into(mImageView);
        }
    }


    /**
     * override makes Glide decode at exactly width by height pixels rather than at the ImageView's
     * measured size.
     */
    public static void loadImageByGlide(Context context, String url, ImageView mImageView, int width, int height) {
        if (!Utils.isDestroy((Activity) context)) {
            Glide.with(context)
                    .load(url)
                    .override(width, height)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImageView);
        }
    }

    /**
     * Combines the fixed decode size with the placeholder resource; otherwise the request is the
     * same as the sized overload.
     */
    public static void loadImageByGlide(Context context, String url, ImageView mImageView, int width, int height, int default_res) {
        if (!Utils.isDestroy((Activity) context)) {
            Glide.with(context)
                    .load(url)
                    .override(width, height)
                    .dontAnimate()
                    .placeholder(default_res)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImageView);
        }

    }

    public static void loadBas64StaringByGlide(Context context, ImageView mImageView, int width, int height, int default_res) {
        new ApiUtil(context);
    }

}
