/*
 * Binds a list of SceneDetailOneItem to rows inflated from adapter_scene_detail_one. Each row gets
 * the item's image loaded by Glide, its name and its data text.
 */
package com.melretia.iredcn.feedbackscene;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melretia.iredcn.R;
import com.melretia.iredcn.feedbackscene.model.SceneDetailOneItem;

import java.util.ArrayList;

/** The products the server found in a scene or session: picture, name and count. */
public class SceneDetailOneAdapter extends RecyclerView.Adapter<SceneDetailOneAdapter.ViewHolder> {
    /**
     * Held by reference, so changes to the caller's list appear only after the caller notifies the
     * adapter.
     */
    private ArrayList<SceneDetailOneItem> mSceneDetailList;

    public SceneDetailOneAdapter(ArrayList<SceneDetailOneItem> sceneDetailList) {
        this.mSceneDetailList = sceneDetailList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_scene_detail_one, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SceneDetailOneItem sceneDetailOneItem = mSceneDetailList.get(position);
        // Glide loads imageUrl into the row's image view, tied to that view's context, and shows
        // the store placeholder until the image arrives.
        Glide.with(holder.mProductImageview.getContext()).load(sceneDetailOneItem.imageUrl)
                .placeholder(R.drawable.ic_store_placeholder).into(holder.mProductImageview);
        holder.mProductNameTextview.setText(sceneDetailOneItem.name);
        holder.mProductCountTextview.setText(sceneDetailOneItem.data);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be made before the results arrive.
        return mSceneDetailList != null ? mSceneDetailList.size() : 0;
    }

    /**
     * Looks up the three views once when the row is inflated, so binding a recycled row only sets
     * their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mProductImageview;
        private TextView mProductNameTextview;
        private TextView mProductCountTextview;

        public ViewHolder(View view) {
            super(view);
            mProductImageview = view.findViewById(R.id.product_imageview);
            mProductNameTextview = view.findViewById(R.id.product_name_textview);
            mProductCountTextview = view.findViewById(R.id.product_count_textview);
        }
    }
}
