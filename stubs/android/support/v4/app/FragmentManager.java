// Stand-in for the Android support library class android.support.v4.app.FragmentManager, built on the framework
// android.app.FragmentManager: support Fragments are added to it inside their framework hosts (Fragment.Host).
package android.support.v4.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FragmentManager {
    /** android:name, android:id, android:tag (ascending ids, as obtainStyledAttributes needs). */
    private static final int[] FRAGMENT_TAG_ATTRS = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};

    final android.app.FragmentManager fm;

    FragmentManager(android.app.FragmentManager fm) {
        this.fm = fm;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(fm.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return supportFragmentOf(fm.findFragmentById(id));
    }

    public Fragment findFragmentByTag(String tag) {
        return supportFragmentOf(fm.findFragmentByTag(tag));
    }

    private static Fragment supportFragmentOf(android.app.Fragment f) {
        return f instanceof Fragment.Host ? ((Fragment.Host) f).target : null;
    }

    /**
     * A {@code <fragment>} tag naming a support Fragment class: the fragment is made (or found again by its id)
     * and added to this manager at once, in a container view carrying the tag's id; that container is the view
     * the tag inflates to. Returns null for other classes, which the framework inflater handles.
     */
    View inflateFragmentTag(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, FRAGMENT_TAG_ATTRS);
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) {
            className = a.getString(0);
        }
        int id = a.getResourceId(1, View.NO_ID);
        String tag = a.getString(2);
        a.recycle();
        Class<?> cls;
        try {
            cls = Class.forName(className, false, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
        if (!Fragment.class.isAssignableFrom(cls)) {
            return null;
        }
        if (findFragmentById(id) == null) {
            Fragment fragment;
            try {
                fragment = (Fragment) cls.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot instantiate fragment " + className, e);
            }
            beginTransaction().add(id, fragment, tag).commitNowAllowingStateLoss();
        }
        FrameLayout container = new FrameLayout(context);
        container.setId(id);
        return container;
    }
}
