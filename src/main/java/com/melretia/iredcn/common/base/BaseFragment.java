/*
 * Gives fragments the shared Language texts from onCreate on, initialising Language with the
 * hosting activity's application context, so the fragment must already be attached; mLanguage is
 * null before onCreate runs.
 */
package com.melretia.iredcn.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melretia.iredcn.language.Language;

/**
 * Base of the app's fragments: the localised texts.
 */
public abstract class BaseFragment extends Fragment {

    protected Language mLanguage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Language.init(getActivity().getApplicationContext());
        mLanguage = Language.getInstance();
    }
}
