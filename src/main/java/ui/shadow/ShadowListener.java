/*
 * A host that accepts a background and padding and reports whether it can draw.
 */
package ui.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowListener {
    void setBackground(Drawable background);

    void setPadding(int l, int t, int r, int b);

    boolean canDraw();
}
