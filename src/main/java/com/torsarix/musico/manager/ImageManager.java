/*
 * Static helpers load an image URL into a view with Glide, center-cropped, and most of them also
 * sample the image's vibrant color with GlidePalette to tint the surrounding UI. Two overloads are
 * data-binding adapters for layout attributes. The others are called directly and differ in what
 * the palette color drives: a gradient overlay, a collapsing toolbar scrim and background, or the
 * window status bar. When no vibrant swatch is found, each palette callback falls back to fixed
 * colors so the UI is still tinted. Load failures reach callers through IRequestListener, and one
 * overload also shows and dismisses a loading dialog around the request.
 */
package com.torsarix.musico.manager;

import android.app.Activity;
import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.torsarix.musico.R;
import com.torsarix.musico.utils.MusicoLog;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.github.florent37.glidepalette.BitmapPalette;
import com.github.florent37.glidepalette.GlidePalette;

@GlideModule
public class ImageManager extends AppGlideModule {

    private static final String TAG = "Musico - ImageManager";

    /**
     * Used for views that declare both the imageUrl and gradient attributes; the gradient view
     * receives a top-to-bottom fade built from the vibrant color of the loaded image.
     */
    @BindingAdapter({"bind:imageUrl", "app:gradient"})
    public static void loadImage(ImageView imageView, final String imageUrl, final ImageView gradient) {

        GlideApp.with(imageView.getContext())
                .load(imageUrl)
                .centerCrop()
                .listener(GlidePalette.with(imageUrl)
                        .use(GlidePalette.Profile.VIBRANT)
                        .crossfade(true)
                        .intoCallBack(new BitmapPalette.CallBack() {
                            @Override
                            public void onPaletteLoaded(@Nullable Palette palette) {
                                Palette.Swatch swatch = palette.getVibrantSwatch();
                                if (swatch != null) {
                                    int color = swatch.getRgb();
                                    // Masking with 0xFFFFFF keeps the swatch's RGB, and OR-ing
                                    // 0x33000000 sets the alpha to 0x33 out of 0xFF, so the top
                                    // stop is a faint version of the bottom one: a swatch of
                                    // 0xFF1E88E5 gives the stops 0x331E88E5 and 0xFF1E88E5.
                                    GradientDrawable gd = new GradientDrawable(
                                            GradientDrawable.Orientation.TOP_BOTTOM,
                                            new int[]{0x33000000 | (0xFFFFFF & color), color});
                                    gradient.setBackgroundDrawable(gd);
                                } else {
                                    // Without a vibrant swatch the same top-to-bottom fade is
                                    // built from fixed colors, with the top stop at alpha 0x33 and
                                    // the bottom stop fully opaque.
                                    int[] colorArr = new int[2];
                                    colorArr[0] = 0x33828282;
                                    colorArr[1] = 0xFF828282;

                                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                            colorArr);
                                    gradient.setBackgroundDrawable(gd);
                                }
                            }
                        })
                )
                .into(imageView);
    }

    /**
     * The context is cast to Activity, so it must be one. A non-cancelable progress dialog is
     * shown only while the activity window has focus, and it is dismissed once the palette
     * callback runs or the load fails.
     */
    public static void loadImage(final Context context, final String imageUrl, final ImageView image,
                                 final ImageView gradient, final View background, final CollapsingToolbarLayout toolbarLayout) {
        //RGB / R*256*256 + G*256 + B
        final Activity activity = (Activity) context;

        MaterialDialog.Builder listLoadingDlgBuilder = new MaterialDialog.Builder(context)
                .content(R.string.dialog_loading)
                .progress(true, 0)
                .cancelable(false);
        // When the window lacks focus no dialog is created, which is why both dismiss sites check
        // for null.
        MaterialDialog listLoadingDialog = activity.hasWindowFocus() ? listLoadingDlgBuilder.show() : null;

        GlideApp.with(context)
                .load(imageUrl)
                .centerCrop()
                .listener(GlidePalette.with(imageUrl)
                        .use(GlidePalette.Profile.VIBRANT)
                        .intoBackground(background)
                        .crossfade(true)
                        .intoCallBack(new BitmapPalette.CallBack() {
                            @Override
                            public void onPaletteLoaded(@Nullable Palette palette) {
                                Palette.Swatch swatch = palette.getVibrantSwatch();
                                if (swatch != null) {
                                    int color = swatch.getRgb();
                                    // The collapsing toolbar's scrim, shown once it is collapsed,
                                    // follows the same vibrant color as the gradient.
                                    toolbarLayout.setContentScrimColor(color);
                                    // Here the top alpha is 0x00, so the gradient runs from fully
                                    // transparent down to the opaque swatch color.
                                    GradientDrawable gd = new GradientDrawable(
                                            GradientDrawable.Orientation.TOP_BOTTOM,
                                            new int[]{0x00000000 | (0xFFFFFF & color), color});
                                    gradient.setBackgroundDrawable(gd);
                                } else {
                                    toolbarLayout.setContentScrimColor(0xFF828282);
                                    int[] colorArr = new int[2];
                                    // Shift binds tighter than OR, so this is 0x828282 | 0, which
                                    // gives 0x00828282: the fallback color with zero alpha,
                                    // mirroring the transparent top stop of the swatch branch.
                                    colorArr[0] = 0x828282 | 0x00 << 24;
                                    colorArr[1] = 0xFF828282;

                                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                            colorArr);
                                    gradient.setBackgroundDrawable(gd);
                                    background.setBackgroundColor(0xFF828282);
                                }

                                if (listLoadingDialog != null && listLoadingDialog.isShowing()) {
                                    listLoadingDialog.dismiss();
                                }
                            }
                        })
                        .setGlideListener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                if (listLoadingDialog != null && listLoadingDialog.isShowing()) {
                                    listLoadingDialog.dismiss();
                                }
                                // Returning false lets Glide continue its normal failure handling
                                // for the target after the dialog is closed.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide deliver the image to the target as
                                // usual.
                                return false;
                            }
                        })
                )
                .into(image);
    }

    /**
     * Reports failure through the caller's listener instead of a dialog; returning true from
     * onLoadFailed marks the failure as handled, so Glide does not go on to notify the target.
     */
    public static void loadImage(ImageView imageView, final String imageUrl, final IRequestListener iRequestListener) {
        GlideApp.with(imageView.getContext())
                .load(imageUrl)
                .centerCrop()
                .listener(
                        new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                iRequestListener.onLoadFailed();
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }
                )
                .into(imageView);
    }

    /**
     * The vibrant color drives the status bar of the given activity and, through intoBackground,
     * the background view; failure goes to iRequestListener as in the overload above.
     */
    public static void loadImage(Context context, final String imageUrl, final ImageView image,
                                 final View background, final Activity activity, final IRequestListener iRequestListener) {
        GlideApp.with(context)
                .load(imageUrl)
                .centerCrop()
                .listener(GlidePalette.with(imageUrl)
                        .use(GlidePalette.Profile.VIBRANT)
                        .intoBackground(background)
                        .crossfade(true)
                        .intoCallBack(new BitmapPalette.CallBack() {
                            @Override
                            public void onPaletteLoaded(@Nullable Palette palette) {
                                Palette.Swatch swatch = palette.getVibrantSwatch();
                                if (swatch != null) {
                                    int color = swatch.getRgb();
                                    // setStatusBarColor exists only from API 21, so on older
                                    // devices this branch leaves the status bar as it is.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        activity.getWindow().setStatusBarColor(color);
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        activity.getWindow().setStatusBarColor(0xFFB7B7B7);
                                    }
                                    // The fallback color reaches the background at any API level,
                                    // even where the status bar cannot be tinted.
                                    background.setBackgroundColor(0xFFB7B7B7);
                                }
                            }
                        })
                        .setGlideListener(new RequestListener() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                iRequestListener.onLoadFailed();
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        })
                )
                .into(image);
    }

    /**
     * Plain binding adapter for views that set only imageUrl, with no palette and no listener.
     */
    @BindingAdapter("bind:imageUrl")
    public static void loadImage(ImageView imageView, final String imageUrl) {
        GlideApp.with(imageView.getContext())
                .load(imageUrl)
                .centerCrop()
                .into(imageView);
    }


    /**
     * Loads the image as a Bitmap into a caller-supplied target. Using the application context
     * ties the request to the application's lifecycle rather than to an activity or fragment, so
     * it is not cleared when a screen stops.
     */
    public static void loadImage(Context context, String url, SimpleTarget<Bitmap> target) {
        MusicoLog.d0(TAG, "loadImage(). url : " + url);
        GlideApp.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .centerCrop()
                .into(target);

    }

    /**
     * Reports only failed loads; success is not signalled through it.
     */
    public interface IRequestListener {
        void onLoadFailed();
    }

}
