// Stand-in for the Android support library class android.support.v4.graphics.drawable.DrawableCompat, built on
// the framework Drawable, which takes tints itself since API 21.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public final class DrawableCompat {
    private DrawableCompat() {
    }

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}
