// Stand-in for the Android support library class android.support.v7.widget.AppCompatTextView, built on the
// framework TextView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppCompatTextView extends TextView {
    public AppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
