/*
 * Loads an image from a URL into an ImageView through Glide. Both getPic overloads build the
 * request in load and start nothing when load returns null.
 */
package com.evnozo.commoncore.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ImageUtils {
    public static void getPic(String url, ImageView view, Context context) {
        RequestBuilder<Drawable> rb = load(url, context);
        if (rb != null) rb.into(view);
    }

    /** The placeholder shows while loading and when the load fails. */
    public static void getPic(String url, ImageView view, Context context, int placeholder) {
        RequestBuilder<Drawable> rb = load(url, context);
        if (rb != null) rb.placeholder(placeholder).error(placeholder).into(view);
    }

    private static RequestBuilder<Drawable> load(String url, Context context) {
        // A destroyed Activity gives null, so callers start no load for it. Any other context,
        // such as the application, is always loaded.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return null;
        return Glide.with(context).load(url);
    }
}
