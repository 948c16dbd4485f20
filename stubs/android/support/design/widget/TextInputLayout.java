// Stand-in for the Android support library class android.support.design.widget.TextInputLayout, built on the
// framework LinearLayout: a vertical container holding its EditText (the project only shows, hides and shakes it).
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TextInputLayout extends LinearLayout {
    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
