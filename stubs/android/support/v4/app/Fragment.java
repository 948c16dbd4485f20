// Stand-in for the Android support library class android.support.v4.app.Fragment, built on the framework
// classes: each support Fragment lives inside a framework android.app.Fragment (Fragment.Host) that the framework
// FragmentManager adds, and that host forwards its lifecycle, results and permission answers to it.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private static final String KEY_CLASS = "android.support.v4.app.Fragment.class";
    private static final String KEY_ARGS = "android.support.v4.app.Fragment.args";

    Host host;
    private Bundle arguments;
    private FragmentManager childManager;
    private LayoutInflater inflater;

    public Fragment() {
    }

    /** The framework fragment that carries this one; made on first use and kept for the fragment's life. */
    Host host() {
        if (host == null) {
            host = new Host();
            host.target = this;
            Bundle state = new Bundle();
            state.putString(KEY_CLASS, getClass().getName());
            state.putBundle(KEY_ARGS, arguments);
            host.setArguments(state);
        }
        return host;
    }

    private Host attachedHost() {
        if (host == null || host.getActivity() == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity");
        }
        return host;
    }

    public void setArguments(Bundle args) {
        // Accepted at any time in this stub. The library throws IllegalStateException once the
        // fragment is active and its state has been saved.
        arguments = args;
        if (host != null) {
            host.getArguments().putBundle(KEY_ARGS, args);
        }
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public final FragmentActivity getActivity() {
        return host == null ? null : (FragmentActivity) host.getActivity();
    }

    public final Resources getResources() {
        return attachedHost().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public View getView() {
        return host == null ? null : host.getView();
    }

    public final Fragment getParentFragment() {
        android.app.Fragment parent = host == null ? null : host.getParentFragment();
        return parent instanceof Host ? ((Host) parent).target : null;
    }

    public final FragmentManager getChildFragmentManager() {
        android.app.FragmentManager child = attachedHost().getChildFragmentManager();
        if (childManager == null || childManager.fm != child) {
            childManager = new FragmentManager(child);
        }
        return childManager;
    }

    /** The host's inflater, which also makes support fragments named by {@code <fragment>} tags. */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        if (inflater == null) {
            LayoutInflater base = attachedHost().getLayoutInflater();
            inflater = base.cloneInContext(base.getContext());
            inflater.setFactory2(new LayoutInflater.Factory2() {
                @Override
                public View onCreateView(View parent, String name, Context context, android.util.AttributeSet attrs) {
                    return "fragment".equals(name) ? getChildFragmentManager().inflateFragmentTag(context, attrs) : null;
                }

                @Override
                public View onCreateView(String name, Context context, android.util.AttributeSet attrs) {
                    return onCreateView(null, name, context, attrs);
                }
            });
        }
        return inflater;
    }

    public void startActivity(Intent intent) {
        attachedHost().startActivity(intent);
    }

    /** Goes through the host, so the result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        // This stub puts no limit on requestCode. The library's support Fragment throws
        // IllegalArgumentException for a code that uses bits above the lower 16.
        attachedHost().startActivityForResult(intent, requestCode);
    }

    /** Goes through the host, so the answer comes back to this fragment's onRequestPermissionsResult. */
    public final void requestPermissions(String[] permissions, int requestCode) {
        attachedHost().requestPermissions(permissions, requestCode);
    }

    /**
     * Only this Activity form exists here, and the host calls it on every attach. The library also
     * has onAttach(Context), which it calls first and which leads on to this one.
     */
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewStateRestored(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onLowMemory() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The framework fragment that hosts one support Fragment. Public with a no-argument constructor so that
     * the framework can re-create it with the activity; it then re-creates its support Fragment by class name.
     */
    public static final class Host extends android.app.Fragment {
        Fragment target;

        public Host() {
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (target == null) {
                Bundle state = getArguments();
                try {
                    target = (Fragment) Class.forName(state.getString(KEY_CLASS), true, context.getClassLoader())
                            .getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot re-create " + state.getString(KEY_CLASS), e);
                }
                target.arguments = state.getBundle(KEY_ARGS);
                target.host = this;
            }
            target.onAttach(getActivity());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            target.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return target.onCreateView(target.getLayoutInflater(savedInstanceState), container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            target.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            target.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onViewStateRestored(Bundle savedInstanceState) {
            super.onViewStateRestored(savedInstanceState);
            target.onViewStateRestored(savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            target.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            target.onResume();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            target.onSaveInstanceState(outState);
        }

        @Override
        public void onPause() {
            super.onPause();
            target.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            target.onStop();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            target.onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            target.onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            target.onDetach();
            target.inflater = null;
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            target.onLowMemory();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            target.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            target.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
