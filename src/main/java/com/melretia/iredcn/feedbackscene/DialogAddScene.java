/*
 * Shows a list of scene types read from stored preferences and passes the tapped type to a
 * listener. onCreate drops the title bar, inflates the layout and runs initView. initView sets up
 * the list view, parses the stored JSON into mSceneTypeList and then builds the adapter over that
 * list. Clicks travel from the adapter through mSceneTypeAdapterListener to the caller's
 * DialogAddSceneListener, and the dialog itself stays open.
 */
package com.melretia.iredcn.feedbackscene;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.melretia.iredcn.R;
import com.melretia.iredcn.common.manager.PreferenceManager;
import com.melretia.iredcn.feedbackscene.model.SceneType;
import com.melretia.iredcn.utils.recyclerview.EqualSpacingItemDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class DialogAddScene extends Dialog {
    private Context mContext;
    private DialogAddSceneListener mDialogAddSceneListener;
    private RecyclerView mSceneTypeRecyclerView;
    private ArrayList<SceneType> mSceneTypeList;
    private SceneTypeAdapter mSceneTypeAdapter;
    private SharedPreferences mSharedPreferences_Private = null;

    public DialogAddScene(@NonNull Context context, DialogAddSceneListener dialogAddSceneListener) {
        super(context);
        mContext = context;
        this.mDialogAddSceneListener = dialogAddSceneListener;
    }

    public DialogAddScene(@NonNull Context context, int themeResId, DialogAddSceneListener dialogAddSceneListener) {
        super(context, themeResId);
        mContext = context;
        this.mDialogAddSceneListener = dialogAddSceneListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, because Android rejects
        // window feature requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_add_scene);
        initView();
    }

    private void initView() {
        mSceneTypeRecyclerView = findViewById(R.id.scene_type_recyclerview);
        mSceneTypeRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Row spacing comes from the size_10 dimension; getDimension converts it to pixels and the
        // cast truncates it to int.
        mSceneTypeRecyclerView.addItemDecoration(new EqualSpacingItemDecoration((int) mContext.getResources().getDimension(R.dimen.size_10)));
        // Data must be loaded before setAdapter, because the adapter is constructed over whatever
        // mSceneTypeList holds at that moment.
        getSceneTypeData();
        setAdapter();
    }

    private void getTempSceneTypeData() {
        mSceneTypeList = new ArrayList<>();
        for (int i = 1; i < 6; i ++ ){
            SceneType sceneType = new SceneType();
            sceneType.sceneTypeId = "" + i;
            sceneType.name = "Cooler: "+i;
            sceneType.captureCount = i;
            sceneType.sceneTypeCategory = "Cooler";
            mSceneTypeList.add(sceneType);
        }
    }

    private void getSceneTypeData() {
        Gson gson = new Gson();
        // Stored scene types are kept as a JSON array string, and Gson parses it into SceneType
        // objects.
        SceneType[] sceneType = gson.fromJson(PreferenceManager.getInstance(mContext).getSceneType(), SceneType[].class);
        // If parsing yields null, mSceneTypeList keeps its previous value instead of being
        // replaced.
        if (sceneType != null) {
            // Arrays.asList returns a fixed-size list, so it is copied into a growable ArrayList.
            mSceneTypeList = new ArrayList<>(Arrays.asList(sceneType));
        }
    }

    private void setAdapter() {
        if (mSceneTypeAdapter == null) {
            mSceneTypeAdapter = new SceneTypeAdapter(mSceneTypeList, mSceneTypeAdapterListener);
            mSceneTypeRecyclerView.setAdapter(mSceneTypeAdapter);
        } else if (mSceneTypeRecyclerView.getAdapter() == null) {
            mSceneTypeRecyclerView.setAdapter(mSceneTypeAdapter);
        } else {
            mSceneTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is created by a field initializer, so it exists once the constructor has run and before
     * onCreate hands it to the adapter.
     */
    private SceneTypeAdapter.SceneTypeAdapterListener mSceneTypeAdapterListener = new SceneTypeAdapter.SceneTypeAdapterListener() {
        @Override
        public void onSceneClick(SceneType sceneType) {
            if (mDialogAddSceneListener != null) {
                mDialogAddSceneListener.onSceneClick(sceneType);
            }
        }
    };

    public interface DialogAddSceneListener {
        void onSceneClick(SceneType sceneType);
    }
}
