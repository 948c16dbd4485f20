/*
 * Binds a list of scenes to cards. Each card shows the scene's category, a numbered title, its
 * upload status or a no-network notice, and a horizontal strip of its images. Taps on a card go
 * through onClick, which recovers the scene from the position stored in the card's tag. Taps on an
 * image are forwarded together with that scene's image list. notifyImageUploaded lets callers
 * update one scene's status by its id and redraw only that row. The adapter keeps the caller's
 * list reference, so changes made on either side are shared.
 */
package com.melretia.iredcn.feedbackscene;

import android.support.annotation.NonNull;
import android.support.bugfender.MyBugfender;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melretia.iredcn.BuildConfig;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.database.model.SceneImageDataModel;
import com.melretia.iredcn.feedbackscene.model.SceneItem;
import com.melretia.iredcn.language.Language;
import com.zendeto.androidlelibrary.Utils;

import java.util.List;

public class FeedbackSceneAdapter extends RecyclerView.Adapter<FeedbackSceneAdapter.ViewHolder> implements View.OnClickListener {
    private List<SceneItem> mSceneList;
    private FeedbackSceneAdapterListener mFeedbackSceneAdapterListener;
    /**
     * This shared Language instance looks up localized labels, and each lookup supplies an English
     * fallback.
     */
    private Language mLanguage;

    public FeedbackSceneAdapter(List<SceneItem> sceneList, FeedbackSceneAdapterListener feedbackSceneAdapterListener) {
        this.mSceneList = sceneList;
        mFeedbackSceneAdapterListener = feedbackSceneAdapterListener;
        this.mLanguage = Language.getInstance();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_scene_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        String ambientColdTypeString;
        // Any category other than Cooler, compared ignoring case, is labeled Ambient.
        if (mSceneList.get(position).sceneTypeCategory.equalsIgnoreCase("Cooler")) {
            ambientColdTypeString = mLanguage.get("Cooler", "Cooler");
        } else {
            ambientColdTypeString = mLanguage.get("Ambient", "Ambient");
        }
        holder.mSceneTypeTextview.setText("(" + ambientColdTypeString + ")");
        // Numbering follows list position, not a scene id: position 0 shows as Scene 1.
        holder.mSceneTitleTextview.setText(mLanguage.get("Scene", "Scene") + " " + (position + 1));
        holder.mNoNetworkTextview.setText(mLanguage.get("NoNetwork", ":No Network"));
        // Connectivity is checked only when a row is bound, so the notice and the status swap
        // visibility only when the row is rebound.
        if (Utils.isNetworkAvailable(holder.mNoNetworkTextview.getContext())) {
            holder.mNoNetworkTextview.setVisibility(View.GONE);
            holder.mSceneStatusTextview.setVisibility(View.VISIBLE);
        } else {
            holder.mNoNetworkTextview.setVisibility(View.VISIBLE);
            holder.mSceneStatusTextview.setVisibility(View.GONE);
        }
        holder.mSceneStatusTextview.setText(":" + mSceneList.get(position).sceneStatus);
        holder.mSceneCardView.setVisibility(View.GONE);
        // The position is stored in the tag so the one shared click listener can find the scene;
        // onClick casts it back to int.
        holder.mSceneCardView.setTag(position);
        holder.mSceneCardView.setOnClickListener(this);
        holder.mResultsTextview.setText(mLanguage.get("Results", "Results"));
        // A new layout manager and image adapter are set on every bind, so a recycled row never
        // keeps images from its previous scene.
        holder.mImageRecyclerview.setLayoutManager(new LinearLayoutManager(holder.mImageRecyclerview.getContext(), RecyclerView.HORIZONTAL, false));
        setSceneImageAdapter(position, holder.mImageRecyclerview);
    }

    private void setSceneImageAdapter(int position, RecyclerView imageRecyclerview) {
        // The lambda captures the bind-time position and looks up that scene's image list again
        // when an image is tapped.
        SceneImageAdapter sceneImageAdapter = new SceneImageAdapter(mSceneList.get(position).sceneImageItems, selectedPosition -> {
            if (mFeedbackSceneAdapterListener != null) {
                mFeedbackSceneAdapterListener.onSceneImageClick(selectedPosition, mSceneList.get(position).sceneImageItems);
            }
        });
        imageRecyclerview.setAdapter(sceneImageAdapter);
    }

    /**
     * This is synchronized so that concurrent status updates on this adapter do not interleave the
     * search and the write.
     */
    public synchronized void notifyImageUploaded(String sceneID, String status) {

        if (mSceneList != null) {
            int index = 0;
            boolean isFound = false;
            for (SceneItem sceneItem : mSceneList) {
                // A linear search by scene id, ignoring case, leaves index at the first match;
                // isFound stays false if nothing matches.
                if (sceneItem.sceneUid.equalsIgnoreCase(sceneID)) {
                    isFound = true;
                    break;
                }
                index++;
            }
            if (isFound) {
                // A scene already showing the localized Processed status is left unchanged, so
                // later upload events cannot overwrite it.
                if (!mSceneList.get(index).sceneStatus.equals(mLanguage.get("ProcessedStatus", "Processed"))) {
                    if (!BuildConfig.NO_RESULT) {
                        MyBugfender.Log.d(FeedbackSceneAdapter.class.getSimpleName(), "notifyImageUploaded: " + status);
                        mSceneList.get(index).sceneStatus = status;
                    } else {
                        // With NO_RESULT set, any status other than the localized Uploading is
                        // stored as Uploaded; for example, an incoming Processing becomes
                        // Uploaded.
                        if (!status.equalsIgnoreCase(mLanguage.get("UploadingStatus", "Uploading"))) {
                            status = mLanguage.get("UploadedStatus", "Uploaded");
                        }
                        MyBugfender.Log.d(FeedbackSceneAdapter.class.getSimpleName(), "notifyImageUploaded: " + status);
                        mSceneList.get(index).sceneStatus = status;
                    }
                    // Only the changed row is redrawn.
                    notifyItemChanged(index);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scene_layout:
                if (mFeedbackSceneAdapterListener != null) {
                    mFeedbackSceneAdapterListener.onSceneButtonClick(mSceneList.get((int) view.getTag()));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mSceneList != null ? mSceneList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mSceneTypeTextview;
        private TextView mSceneTitleTextview;
        private TextView mSceneStatusTextview;
        private TextView mNoNetworkTextview;
        private RecyclerView mImageRecyclerview;
        private CardView mSceneCardView;
        private TextView mResultsTextview;

        public ViewHolder(View view) {
            super(view);
            mSceneTypeTextview = view.findViewById(R.id.scene_type_textview);
            mSceneTitleTextview = view.findViewById(R.id.scene_title_textview);
            mSceneStatusTextview = view.findViewById(R.id.scene_status_textview);
            mImageRecyclerview = view.findViewById(R.id.scene_image_recyclerview);
            mNoNetworkTextview = view.findViewById(R.id.no_internet_status_textview);
            mSceneCardView = view.findViewById(R.id.scene_layout);
            mResultsTextview = view.findViewById(R.id.results_textview);
        }
    }

    public interface FeedbackSceneAdapterListener {
        void onSceneButtonClick(SceneItem sceneItem);

        void onSceneImageClick(int selectedPosition, List<SceneImageDataModel> sceneImageDataModels);
    }
}
