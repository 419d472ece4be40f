/*
 * Caches tinted drawables, and the color filters that tint them, keyed by resource id and color.
 */
package com.braladex.polyglot.engine;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

public class DrawableUtils {

    /**
     * sizeOf is not overridden, so both limits count entries, not bytes.
     */
    private static LruCache<Long, Drawable> drawableCache = new LruCache<Long, Drawable>(512 * 1024);
    private static LruCache<Integer, PorterDuffColorFilter> filterCache = new LruCache<Integer, PorterDuffColorFilter>(16);

    public static Drawable getTintedDrawable(Context context, int drawableId, int color) {
        // The id fills the high 32 bits and the color the low 32, so no two pairs share a key.
        long key = hashKey(drawableId, color);
        Drawable d;
        if ((d = drawableCache.get(key)) != null) return d;
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same id.
        d = context.getResources().getDrawable(drawableId).mutate();
        d.setColorFilter(getColorFilter(color));
        drawableCache.put(key, d);
        // The cached instance is handed to every caller, so any later filter or bounds change on
        // it affects all of them.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        return d;
    }

    public static PorterDuffColorFilter getColorFilter(int color) {
        PorterDuffColorFilter filter;
        if ((filter = filterCache.get(color)) != null) return filter;
        filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        filterCache.put(color, filter);
        return filter;
    }

    private static long hashKey(int id, int color) {
        return ((long) id << 32) | (color & 0xffffffffL);
    }
}
