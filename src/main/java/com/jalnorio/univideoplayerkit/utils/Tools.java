/*
 * A process-wide singleton that holds listener references for the audio player and a module, next
 * to a set of helpers. The helpers read an asset as text, scale by screen density, tint drawables
 * to one colour, look up mipmap ids, check for http(s) URLs, and recolour the progress layer of a
 * ProgressBar or the later children of a selector. The three tint paths work the same way: they
 * draw the icon's alpha mask with a paint of the parsed colour. zoom is static and keeps the
 * density in a static field shared by every caller.
 */
package com.jalnorio.univideoplayerkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import com.jalnorio.univideoplayerkit.audioplayer.MusicCallbackToView;
import com.jalnorio.univideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.univideoplayerkit.quantity.UZModuleListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Tools {
    /**
     * Screen density cached by zoom; 0 means not read yet, and once set it is reused for every
     * later call, whatever Activity is passed.
     */
    static float fzoom;
    public OnMusicListener musicListener;
    public UZModuleListener listener;

    public MusicCallbackToView musicCallbackToFragment;
    public MusicCallbackToView musicCallbackToView;
    /**
     * Holder idiom: INSTANCE is built when getInstance first touches ToolsHolder, and JVM class
     * initialisation guarantees only one is created.
     */
    private static class ToolsHolder {
        private static final Tools INSTANCE = new Tools();
    }

    public static final Tools getInstance() {
        return ToolsHolder.INSTANCE;
    }

    private Tools() {

    }

    /**
     * Lines are appended without their separators, so an asset holding "a" and "b" on two lines
     * yields "ab"; on IOException the text read so far is returned, which is empty if the asset
     * could not be opened.
     */
    public static String getJson(Context context, String assetsName) {
        StringBuilder builder = new StringBuilder();
        AssetManager manager = context.getAssets();
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(manager.open(assetsName),"utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    /**
     * Multiplies by density and truncates toward zero, e.g. density 2.75 and in 10 give 27.5,
     * returned as 27.
     */
    public static int zoom(Activity activity, int in) {
        if (fzoom == 0) {
            Display mDisplay = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            mDisplay.getMetrics(mDisplayMetrics);
            fzoom = mDisplayMetrics.density;
        }
        return (int) (in * fzoom);
    }

    /**
     * The resource must be a BitmapDrawable, or the cast throws ClassCastException; the result
     * keeps only the icon's alpha, so every visible pixel takes the given colour, scaled by its
     * original opacity.
     */
    public Drawable getAlphaBitmap(Activity activity, int iconId, String color) {
        Drawable drawable = activity.getResources().getDrawable(iconId);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Paint paint = new Paint();
        paint.setColor(getColorResource(color));
        // extractAlpha yields an alpha-only bitmap, and such bitmaps are drawn in the paint's
        // colour, which is what turns the mask into a tinted copy.
        canvas.drawBitmap(bitmap.extractAlpha(), 0, 0, paint);
        BitmapDrawable resultDrawable = new BitmapDrawable(alphaBitmap);
        return resultDrawable;
    }

    /**
     * Same tinting as the int overload, but the icon is found by mipmap name; an unknown name
     * gives id 0, which getDrawable rejects with Resources.NotFoundException.
     */
    public Drawable getAlphaBitmap(Activity activity, String iconId, String color) {
        int drawableId = getMipmapResource(activity, iconId);
        Drawable drawable = activity.getResources().getDrawable(drawableId);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(alphaBitmap);
        Paint paint = new Paint();
        paint.setColor(getColorResource(color));
        canvas.drawBitmap(bitmap.extractAlpha(), 0, 0, paint);
        BitmapDrawable resultDrawable = new BitmapDrawable(alphaBitmap);
        return resultDrawable;
    }

    /**
     * Accepts what Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; any other string
     * throws IllegalArgumentException.
     */
    public int getColorResource(String color) {
        return Color.parseColor(color);
    }

    /**
     * getIdentifier returns 0 when the app's package has no mipmap of that name.
     */
    public int getMipmapResource(Activity activity, String name) {
        Context context = activity.getBaseContext();
        int id = activity.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        return id;
    }

    public boolean isValid(String url) {
        return (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url));
    }

    /**
     * A null argument is ignored, so the current callback stays in place; a non-null one replaces
     * it.
     */
    public void setMusicCallFragmentListener(MusicCallbackToView listener1) {
        if (null != listener1) {
            musicCallbackToFragment = listener1;
        }
    }

    public void setMusicCallViewListener(MusicCallbackToView listener1) {
        if (null != listener1) {
            musicCallbackToView = listener1;
        }
    }

    /**
     * The progress drawable must be a LayerDrawable; every layer is carried over, and only the
     * layer with id android.R.id.progress is swapped for a solid colour clipped from the left, so
     * the fill width follows the progress level.
     */
    public void setNewSeekbarColor(ProgressBar v, String color) {
        LayerDrawable ld = ((LayerDrawable) v.getProgressDrawable());
        Drawable[] drawables = new Drawable[ld.getNumberOfLayers()];
        for (int i = 0; i < drawables.length; i++) {
            int id = ld.getId(i);
            drawables[i] = ld.getDrawable(i);
            if (id == android.R.id.progress) {
                // Only the "#RRGGBB" form is accepted; any other string keeps the existing
                // progress layer in the new layer list.
                if (color.startsWith("#")) {
                    // "#FF0000" (length 7) is replaced, while "#80FF0000" (length 9) keeps the old
                    // layer.
                    if (color.length() == 7) {
                        PaintDrawable pd = new PaintDrawable(Color.parseColor(color));
                        drawables[i] = new ClipDrawable(pd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                        // The old layer's bounds are copied so the new layer draws at the right
                        // size before the next layout.
                        drawables[i].setBounds(ld.getDrawable(i).getBounds());
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }
        // A new LayerDrawable loses the layer ids, so they are copied back by index; without them
        // the ProgressBar could not find its progress layer.
        LayerDrawable newld = new LayerDrawable(drawables);
        for (int i = 0; i < drawables.length; i++) {
            newld.setId(i, ld.getId(i));
        }
        v.setProgressDrawable(newld);
        v.invalidate();
    }

    /**
     * Reads the selector's children through reflection on its constant state and replaces every
     * child after index 0 with a tinted copy; index 0 keeps its own colours.
     */
    public Drawable setNewSelectorColor(Activity activity, int iconId, String color) {
        Drawable selectorDrawable = activity.getResources().getDrawable(iconId);
        Drawable.ConstantState constantState = ((StateListDrawable) selectorDrawable).getConstantState();
        try {
            Method method = constantState.getClass().getMethod("getChildren");
            method.setAccessible(true);
            Drawable[] drawableItems = (Drawable[]) method.invoke(constantState);
            for (int i = 0; i < drawableItems.length; i++) {
                BitmapDrawable pressedDrawable = (BitmapDrawable) drawableItems[i];
                // Iteration stops at the first empty slot; a child that is not a BitmapDrawable
                // makes the cast throw ClassCastException, which is not caught here.
                if (pressedDrawable == null) {
                    break;
                }
                if (i != 0) {
                    Bitmap bitmap = pressedDrawable.getBitmap();
                    Bitmap alphaBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(alphaBitmap);
                    Paint paint = new Paint();
                    paint.setColor(getColorResource(color));
                    canvas.drawBitmap(bitmap.extractAlpha(), 0, 0, paint);
                    BitmapDrawable resultDrawable = new BitmapDrawable(null, alphaBitmap);
                    // Bounds are set from the old child's intrinsic size so the new child draws at
                    // the same dimensions.
                    resultDrawable.setBounds(0, 0, pressedDrawable.getIntrinsicWidth(), pressedDrawable.getIntrinsicHeight());
                    drawableItems[i] = resultDrawable;
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return selectorDrawable;
    }

    public void setOnMusicListener(OnMusicListener listener1) {
        if (null != listener1) {
            musicListener = listener1;
        }
    }

    /**
     * Unlike the other setters, only the first assignment takes effect; once listener is non-null,
     * later calls are ignored.
     */
    public void setUZModuleListener(UZModuleListener module) {
        if (listener == null) {
            listener = module;
        }
    }

}
