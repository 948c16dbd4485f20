// Stand-in for the Android support library class android.support.v4.app.FragmentTransaction, built on the
// framework android.app.FragmentTransaction: each support Fragment enters it as its framework host.
package android.support.v4.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction ft;

    FragmentTransaction(android.app.FragmentTransaction ft) {
        this.ft = ft;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        ft.add(fragment.host(), tag);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        ft.add(containerViewId, fragment.host(), tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        ft.replace(containerViewId, fragment.host());
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        ft.attach(fragment.host());
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        ft.detach(fragment.host());
        return this;
    }

    public int commit() {
        return ft.commit();
    }

    public int commitAllowingStateLoss() {
        return ft.commitAllowingStateLoss();
    }

    public void commitNowAllowingStateLoss() {
        ft.commitNowAllowingStateLoss();
    }
}
