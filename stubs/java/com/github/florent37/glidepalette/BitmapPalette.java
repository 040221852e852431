// Stand-in for GlidePalette's BitmapPalette (not served): works out the palette of a loaded
// bitmap with palette-v7 and hands on its colours.
package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BitmapPalette {

    public interface Profile {
        int VIBRANT = 0;
    }

    public interface CallBack {
        void onPaletteLoaded(@Nullable Palette palette);
    }

    protected int profile = Profile.VIBRANT;
    protected final List<CallBack> callBacks = new ArrayList<>();
    protected final List<View> backgrounds = new ArrayList<>();

    /**
     * The callbacks get the palette first; then each background takes the profile's swatch
     * colour, when the bitmap has one.
     */
    protected void start(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();
        for (CallBack callBack : callBacks) {
            callBack.onPaletteLoaded(palette);
        }
        Palette.Swatch swatch = profile == Profile.VIBRANT ? palette.getVibrantSwatch() : null;
        if (swatch != null) {
            for (View background : backgrounds) {
                background.setBackgroundColor(swatch.getRgb());
            }
        }
    }
}
