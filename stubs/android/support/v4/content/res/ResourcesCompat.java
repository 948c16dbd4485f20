// Stand-in for the Android support library class android.support.v4.content.res.ResourcesCompat, built on the
// framework Resources (fonts in res/font, API 26+).
package android.support.v4.content.res;

import android.content.Context;
import android.graphics.Typeface;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static Typeface getFont(Context context, int id) {
        return context.getResources().getFont(id);
    }
}
