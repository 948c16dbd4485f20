// Stand-in for the Android support library class android.support.v4.app.FragmentActivity, built on the framework
// android.app.Activity: its support FragmentManager wraps the activity's framework FragmentManager.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }

    /** {@code <fragment>} tags in the activity's layouts may name support Fragment classes. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            View container = getSupportFragmentManager().inflateFragmentTag(context, attrs);
            if (container != null) {
                return container;
            }
        }
        return super.onCreateView(parent, name, context, attrs);
    }
}
