/*
 * Shows the given scene types in a RecyclerView, one row per entry holding the type's name. A tap
 * on a row passes that row's SceneType to the listener given to the constructor.
 */
package com.melretia.iredcn.feedbackscene;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melretia.iredcn.R;
import com.melretia.iredcn.feedbackscene.model.SceneType;

import java.util.ArrayList;

/** The scene types the server offers, one row each; a click picks the type. */
public class SceneTypeAdapter extends RecyclerView.Adapter<SceneTypeAdapter.ViewHolder> {
    /**
     * Kept as passed in, not copied. A null list shows zero rows, as getItemCount checks for it.
     */
    private ArrayList<SceneType> mSceneTypeList;
    /**
     * May be null, and then taps are ignored.
     */
    private SceneTypeAdapterListener mSceneTypeAdapterListener;

    public SceneTypeAdapter(ArrayList<SceneType> sceneTypeList, SceneTypeAdapterListener sceneTypeAdapterListener) {
        this.mSceneTypeList = sceneTypeList;
        this.mSceneTypeAdapterListener = sceneTypeAdapterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself later.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_scene_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SceneType sceneType = mSceneTypeList.get(position);
        holder.mSceneTypeNameTextview.setText(sceneType.name);
        // The listener is set again on every bind and replaces the one from the row's earlier
        // position. A recycled row therefore reports the type it shows now, not the one it was
        // first bound to.
        holder.itemView.setOnClickListener(view -> {
            if (mSceneTypeAdapterListener != null) {
                mSceneTypeAdapterListener.onSceneClick(sceneType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSceneTypeList != null ? mSceneTypeList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mSceneTypeNameTextview;

        public ViewHolder(View view) {
            super(view);
            mSceneTypeNameTextview = view.findViewById(R.id.scene_type_name_textview);
        }
    }

    public interface SceneTypeAdapterListener {
        void onSceneClick(SceneType sceneType);
    }
}
