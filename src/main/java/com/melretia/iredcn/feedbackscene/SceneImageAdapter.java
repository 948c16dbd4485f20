/*
 * Binds a list of SceneImageDataModel to thumbnails in adapter_scene_image rows. Each picture is
 * loaded with Glide from the file at its imagePath, and taps go to a SceneImageAdapterListener by
 * position.
 */
package com.melretia.iredcn.feedbackscene;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.database.model.SceneImageDataModel;

import java.io.File;
import java.util.List;

/** The thumbnails of a scene's pictures; a click gives the picture's position. */
public class SceneImageAdapter extends RecyclerView.Adapter<SceneImageAdapter.ViewHolder> {
    private List<SceneImageDataModel> mSceneImageList;
    /**
     * May be null, in which case taps are ignored.
     */
    private SceneImageAdapterListener mSceneImageAdapterListener;

    public SceneImageAdapter(List<SceneImageDataModel> sceneImageList, SceneImageAdapterListener sceneImageAdapterListener) {
        this.mSceneImageList = sceneImageList;
        this.mSceneImageAdapterListener = sceneImageAdapterListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_scene_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The image is read from a local file, not a URL, and the add-image drawable shows while
        // it loads.
        Glide.with(holder.mSceneImageview.getContext()).load(new File(mSceneImageList.get(position).imagePath))
                .placeholder(R.drawable.ic_add_image).into(holder.mSceneImageview);
        // The listener is set again on each bind, replacing the one from the row's previous item.
        // It reports the position the row was bound with.
        holder.mSceneImageview.setOnClickListener(view -> {
            if (mSceneImageAdapterListener != null) {
                mSceneImageAdapterListener.onSceneImageClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero thumbnails.
        return mSceneImageList != null ? mSceneImageList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mSceneImageview;

        public ViewHolder(View view) {
            super(view);
            mSceneImageview = view.findViewById(R.id.scene_imageview);
        }
    }

    /**
     * Receives the index of the tapped picture in the list the adapter was given.
     */
    public interface SceneImageAdapterListener {
        void onSceneImageClick(int position);
    }
}
