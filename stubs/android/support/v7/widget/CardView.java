// Stand-in for the Android support library class android.support.v7.widget.CardView, built on the framework
// FrameLayout (the project only uses it as a container view; it reads no card attributes).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
