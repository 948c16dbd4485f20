/*
 * Shows a title and a back arrow, then places FragmentSceneDetailOne in the details container. The
 * fragment is given the scene id and the session id from the intent.
 */
package com.melretia.iredcn.feedbackscene;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melretia.iredcn.R;
import com.melretia.iredcn.common.base.BaseActivity;

/**
 * The results the server computed for a scene ("scene_id", titled "scene_name") or, without a scene, for the
 * whole session ("session_id").
 */
public class SceneDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_details);
        String sceneName = getIntent().getStringExtra("scene_name");
        ((TextView) findViewById(R.id.txt_scene_title)).setText(TextUtils.isEmpty(sceneName)
                ? mLanguage.get("Results", "Results") : sceneName);
        findViewById(R.id.img_back_arrow).setOnClickListener(view -> finish());
        // On recreation the fragment manager restores the fragment itself, so the fragment is
        // added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.scene_details_container,
                    FragmentSceneDetailOne.newInstance(getIntent().getStringExtra("scene_id"),
                            getIntent().getStringExtra("session_id"))).commit();
        }
    }
}
