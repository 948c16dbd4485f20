/*
 * Fetches product facing results for one scene, or for a whole session when no scene id is given,
 * and lists each product's image, name and count. newInstance packs both ids into the arguments
 * and onCreate reads them back. onViewCreated attaches an adapter over the still-empty list before
 * starting the request. The response callback refills that same list and tells the adapter to
 * redraw. A progress dialog stays up during the request and is closed on response, on error, or
 * when the fragment is destroyed, which also cancels queued requests carrying this fragment's tag.
 */
package com.melretia.iredcn.feedbackscene;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.net.VolleyHelper;
import com.melretia.iredcn.feedbackscene.manager.SceneManager;
import com.melretia.iredcn.feedbackscene.model.SceneDetailOneItem;
import com.melretia.iredcn.feedbackscene.model.SceneResult;
import com.melretia.iredcn.feedbackscene.model.SessionResult;
import com.melretia.iredcn.utils.FontUtils;
import com.melretia.iredcn.utils.recyclerview.EqualSpacingItemDecoration;

import java.util.ArrayList;

public class FragmentSceneDetailOne extends Fragment implements DialogInterface.OnDismissListener {
    private RecyclerView mSceneDetailsRecyclerView;
    /**
     * This single list instance is shared with the adapter. It is cleared and refilled, never
     * replaced, so notifyDataSetChanged is enough to show new results.
     */
    private ArrayList<SceneDetailOneItem> mSceneDetailList = new ArrayList<>();
    private SceneDetailOneAdapter mSceneDetailOneAdapter;
    private String mSceneUid;
    private ProgressDialog mProgressDialog;
    private String mSessionUid;

    /**
     * The ids are stored under the keys scene_id and session_id, which onCreate reads back.
     */
    public static FragmentSceneDetailOne newInstance(String sceneUid, String sessionUid) {
        FragmentSceneDetailOne fragment = new FragmentSceneDetailOne();
        Bundle args = new Bundle();
        args.putString("scene_id", sceneUid);
        args.putString("session_id", sessionUid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSceneUid = getArguments().getString("scene_id");
            mSessionUid = getArguments().getString("session_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scene_one, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSceneDetailsRecyclerView = view.findViewById(R.id.scene_details_recyclerView);
        mSceneDetailsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSceneDetailsRecyclerView.addItemDecoration(new EqualSpacingItemDecoration((int) getResources().getDimension(R.dimen.size_16)));
        getSceneDetailsList();
        // Attaching the adapter now shows an empty list while the request runs, so the callback's
        // setAdapter call only notifies.
        setAdapter();
    }

    private void getSceneDetailsList() {
        if (getActivity() != null) {
            // The dialog is shown before the request starts and is dismissed by whichever callback
            // runs.
            mProgressDialog = getProgressDialog();
            // TextUtils.isEmpty is true for null and for zero-length strings, so either case sends
            // the session request.
            if (!TextUtils.isEmpty(mSceneUid)) {
                getSceneResult();
            } else {
                getSessionResult();
            }
        }
    }

    private void getSessionResult() {
        if (getActivity() != null) {
            SceneManager.getSessionResult(getActivity(), FragmentSceneDetailOne.class.getSimpleName(),mSessionUid, new Response.Listener<SessionResult>() {
                @Override
                public void onResponse(SessionResult sessionResult) {
                    mProgressDialog.dismiss();
                    if (sessionResult != null) {
                        // Facings are shown only when the call succeeded and both data and facings
                        // are present. Otherwise the server message is toasted, or a generic
                        // notice if there is no message.
                        if (sessionResult.success && sessionResult.data != null && sessionResult.data.facings != null) {
                            fillSceneDetailList(sessionResult.getFacings());
                            setAdapter();
                        } else if (sessionResult.message!=null){
                            showToast(sessionResult.message);
                        } else {
                            showToast("No data available");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors only close the dialog; the list stays as it was and no message is
                    // shown.
                    mProgressDialog.dismiss();
                }

            });
        }
    }

    private void getSceneResult() {
        if (getActivity() != null) {
            SceneManager.getSceneResult(getActivity(), FragmentSceneDetailOne.class.getSimpleName(),mSceneUid, mSessionUid, new Response.Listener<SceneResult>() {
                @Override
                public void onResponse(SceneResult sceneResult) {
                    mProgressDialog.dismiss();
                    // A null result closes the dialog and shows nothing.
                    if (sceneResult != null) {
                        if (sceneResult.success && sceneResult.data != null && sceneResult.data.facings != null) {
                            fillSceneDetailList(sceneResult.getFacings());
                            setAdapter();
                        } else if (sceneResult.message != null) {
                            showToast(sceneResult.message);
                        } else {
                            showToast("No data available");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    /**
     * The list is cleared first so a repeated response replaces rows rather than appending them.
     * Each facing maps to one item, so three facings give three rows.
     */
    private void fillSceneDetailList(ArrayList<SceneResult.Facings> facings) {
        mSceneDetailList.clear();
        for (SceneResult.Facings facing : facings) {
            SceneDetailOneItem sceneDetailOneItem = new SceneDetailOneItem();
            sceneDetailOneItem.imageUrl = facing.productImageUrl;
            sceneDetailOneItem.name = facing.name;
            sceneDetailOneItem.data = facing.count;
            mSceneDetailList.add(sceneDetailOneItem);
        }
    }

    private void setAdapter() {
        // The adapter is built once. After that, it is reattached if the list view has lost it;
        // otherwise the adapter is only told that the shared list changed.
        if (mSceneDetailOneAdapter == null) {
            mSceneDetailOneAdapter = new SceneDetailOneAdapter(mSceneDetailList);
            mSceneDetailsRecyclerView.setAdapter(mSceneDetailOneAdapter);
        } else if (mSceneDetailsRecyclerView.getAdapter() == null) {
            mSceneDetailsRecyclerView.setAdapter(mSceneDetailOneAdapter);
        } else {
            mSceneDetailOneAdapter.notifyDataSetChanged();
        }
    }

    private void showToast(String message) {
        // Null or empty messages are skipped.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    private ProgressDialog getProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(FontUtils.getSpannableFont(getActivity(), getString(R.string.webservice_loading), FontUtils.FONT.ROBOTO_REGULAR));
        progressDialog.setIndeterminate(true);
        // The back button can cancel the dialog, but touches outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dismiss events come back to this fragment's onDismiss, which takes no action.
        progressDialog.setOnDismissListener(this);
        progressDialog.show();
        return progressDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This closes a dialog that is still showing if the fragment goes away mid-request.
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        // Cancels Volley requests whose tag equals the class's simple name, the same string that
        // both fetches hand to SceneManager.
        VolleyHelper.getInstance(getActivity()).getRequestQueue().cancelAll(FragmentSceneDetailOne.class.getSimpleName());
    }
}
