// Stand-in for GlidePalette (not served): a Glide RequestListener that takes the palette of the
// loaded image (see BitmapPalette) and passes the load on to an optional Glide listener.
package com.github.florent37.glidepalette;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlidePalette extends BitmapPalette implements RequestListener<Drawable> {

    private RequestListener<Drawable> glideListener;

    /**
     * The url is dropped in this stub, while GlidePalette keeps it to cache the palette by url.
     */
    public static GlidePalette with(String url) {
        return new GlidePalette();
    }

    public GlidePalette use(int paletteProfile) {
        profile = paletteProfile;
        return this;
    }

    /**
     * This is ignored in this stub, while in GlidePalette it makes the new colours fade in.
     */
    public GlidePalette crossfade(boolean crossfade) {
        return this;
    }

    public GlidePalette intoBackground(View view) {
        backgrounds.add(view);
        return this;
    }

    public GlidePalette intoCallBack(CallBack callBack) {
        callBacks.add(callBack);
        return this;
    }

    public GlidePalette setGlideListener(RequestListener<Drawable> listener) {
        glideListener = listener;
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return glideListener != null && glideListener.onLoadFailed(e, model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        boolean handled = glideListener != null && glideListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
        if (resource instanceof BitmapDrawable) {
            start(((BitmapDrawable) resource).getBitmap());
        }
        return handled;
    }
}
