/*
 * Builds list rows for nearby outlets and sends taps on a row to the feedback screen. getView
 * reuses or inflates a row, caches its child views in a holder, and binds a LocationModel's logo,
 * name, type, distance, last survey and points. The row's root layout carries the LocationModel as
 * its tag and this object as its click listener. onClick reads the model back and, when feedback
 * is available, opens FeedbackActivity at once or first asks for confirmation. The static
 * askForFeedback, goToFeedback and getSurveyQuestions can also be called from elsewhere with QR
 * code search values, and the question list given to the constructor is passed through to them.
 */
package com.melretia.iredcn.viewgenerator;

import android.content.Context;
import android.content.Intent;
import android.support.bugfender.MyBugfender;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melretia.iredcn.R;
import com.melretia.iredcn.activity.FeedbackActivity;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.common.model.SurveyQuestionFeedbackModel;
import com.melretia.iredcn.utils.TextViewUtils;
import com.melretia.iredcn.utils.Utils;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;

import java.util.List;

public class NearestOutletsRowView implements View.OnClickListener
{
    /**
     * Tag used for the debug log lines written by the static methods.
     */
    private static final String TAG = NearestOutletsRowView.class.getName();

    private Context context;
    private Fragment fragment;
    /**
     * Survey question sets; goToFeedback picks one by the location's survey type id and attaches
     * it to the intent. May be null, in which case no offline extras are added.
     */
    private List<SurveyQuestionFeedbackModel> surveyQuestions;

    public NearestOutletsRowView(Context context, Fragment fragment, List<SurveyQuestionFeedbackModel> surveyQuestions) {
        this.context = context;
        this.fragment = fragment;
        this.surveyQuestions = surveyQuestions;
    }

    /**
     * Follows the adapter getView pattern, where convertView is a row returned earlier or null.
     * When locationModel is null the row comes back without rebinding, so a recycled row keeps
     * showing its earlier data.
     */
    public synchronized View getView(LayoutInflater inflater, View convertView, ViewGroup parent, LocationModel locationModel, int backgroundResId)
    {
        View view = convertView;
        NearestOutletsViewHolder holder;

        if (convertView == null)
        {
            view = inflater.inflate(R.layout.row_nearest_outlets, parent, false);
            holder = new NearestOutletsViewHolder(view);
            // The holder is stored under a keyed tag so it stays apart from the plain tag on the
            // root layout, which holds the LocationModel that onClick reads.
            view.setTag(R.id.llay_row_rootview, holder);
        }
        else
        {
            holder = (NearestOutletsViewHolder)view.getTag(R.id.llay_row_rootview);
        }

        if (locationModel != null)
        {
            holder.llay_row_rootview.setBackgroundResource(backgroundResId);
            // Every bind replaces the model left by a recycled row, so a tap opens the location
            // now on screen.
            holder.llay_row_rootview.setTag(locationModel);
            holder.llay_row_rootview.setOnClickListener(this);
            setLocationImageUrl(holder.img_locationLogoUrl, locationModel.getLocationLogoUrl());
            TextViewUtils.setText(holder.txt_locationName, locationModel.getLocationName());
            TextViewUtils.setText(holder.txt_locationType, locationModel.getLocationType());
            TextViewUtils.setText(holder.txt_distance, locationModel.getDistance());
            TextViewUtils.setText(holder.txt_lastSurvey, null, locationModel.getLastSurvey(), "");
            // Points appear only when positive: 15 gives "15", while 0 or a negative value gives
            // an empty string.
            TextViewUtils.setText(holder.txt_lastSurveyPoints, context.getString(R.string.home_lastsurveypoints),
                    "" + (locationModel.getLastSurveyPoints() > 0 ? locationModel.getLastSurveyPoints() : ""));
        }

        return view;
    }

    /**
     * Loads the logo with Glide. The store placeholder is used both when the url is empty and
     * while a non-empty url loads. Exceptions thrown here are only printed, so binding the rest of
     * the row carries on.
     */
    private void setLocationImageUrl(ImageView imageView, String url)
    {
        if (imageView != null)
        {
            if (TextUtils.isEmpty(url)) {
                try {
                    Glide.with(context).load(R.drawable.ic_store_placeholder).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else
            {
                try {
                    Glide.with(context).load(url).placeholder(R.drawable.ic_store_placeholder).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onClick(View view)
    {
        Utils.hideSoftKeyboard(view);

        // getView registers this listener only on the root layout, and the id check keeps any
        // other tagged view from being treated as a row.
        if (view.getTag() != null && view.getId() == R.id.llay_row_rootview)
        {
            LocationModel locationModel = (LocationModel) view.getTag();

            if(locationModel != null && locationModel.getIsFeedbackAvailable()) {

                // With no availability date, feedback opens directly; otherwise the user sees that
                // date and is asked first. Passing 0 as the QR search flag marks a normal tap, so
                // goToFeedback stamps the current time.
                if (TextUtils.isEmpty(locationModel.getFeedbackAvailableFrom())) {
                    goToFeedback(context, fragment, locationModel, surveyQuestions, 0, 0l);
                }
                else {
                    askForFeedback(context, fragment, locationModel, surveyQuestions, 0, 0l);
                }
            }
        }
    }

    /**
     * Shows a Yes/No dialog whose message is formatted with getFeedbackAvailableFrom. Only the
     * positive button continues to goToFeedback with the same arguments; the No and back callbacks
     * are empty.
     */
    public static final synchronized void askForFeedback(Context context,
                                                         Fragment fragment,
                                                         LocationModel locationModel,
                                                         List<SurveyQuestionFeedbackModel> surveyQuestions,
                                                         final int QRCodeSearch,
                                                         final long QRCodeCaptureTime) {

        MyAlertDialog alertDialog = new MyAlertDialog(context);
        alertDialog.setMyAlertDialog(0, context.getString(R.string.feedback_title), String.format(context.getString(R.string.feedback_alertmessage), locationModel.getFeedbackAvailableFrom()),
                true, context.getString(R.string.alert_YES), true, context.getString(R.string.alert_NO), false, null, new MyAlertDialog.OnAlertActivityListener()
                {
                    @Override
                    public void onPositiveClick(boolean isLeftButtonPressed, Object object) {
                        goToFeedback(context, fragment, locationModel, surveyQuestions, QRCodeSearch, QRCodeCaptureTime);
                    }

                    @Override
                    public void onBackPressedAlert(boolean isLeftButton, Object object) {
                    }

                    @Override
                    public void onNegativeClick(Object object) {
                    }
                });

        alertDialog.show();
    }

    /**
     * Starts FeedbackActivity with the LocationModel as an extra, and does nothing when the model
     * or the context is null.
     */
    public static synchronized void goToFeedback(Context context, Fragment fragment, LocationModel locationModel, List<SurveyQuestionFeedbackModel> surveyQuestions, int QRCodeSearch, long QRCodeCaptureTime) {
        if (locationModel != null && context != null) {
            Intent intent = new Intent(context, FeedbackActivity.class);
            intent.putExtra("key_locationmodel", locationModel);
            if (surveyQuestions != null) {
                MyBugfender.Log.d(TAG, "NearestOutletsRowView  surveyQuestions Size => " + surveyQuestions.size());
                // Offline extras are added only when a question list exists. The given capture
                // time is kept only for a QR code search (QRCodeSearch == 1); any other value,
                // such as the 0 sent by onClick, records System.currentTimeMillis() instead. The
                // attached question set is null when no entry matches the survey type.
                intent.putExtra("key_offline", true);
                intent.putExtra("key_qrcodesearch", QRCodeSearch);
                intent.putExtra("key_qrcodecapturetime", (QRCodeSearch == 1) ? QRCodeCaptureTime : System.currentTimeMillis());
                intent.putExtra("key_surveyquestionfeedbackmodel", getSurveyQuestions(locationModel.getSurveyTypeId(), surveyQuestions));
            } else {
                MyBugfender.Log.d(TAG, "NearestOutletsRowView  surveyQuestions NULL");
            }
            // With a fragment, the result comes back to it under
            // FeedbackActivity.REQUEST_FEEDBACK; without one, the activity starts with no result
            // delivered.
            if (fragment != null) {
                fragment.startActivityForResult(intent, FeedbackActivity.REQUEST_FEEDBACK);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Returns the first entry whose survey type id equals surveyTypeId, or null when the list is
     * null or has no match. Ids are compared by intValue because == on two Integer objects would
     * compare references.
     */
    public static synchronized SurveyQuestionFeedbackModel getSurveyQuestions(Integer surveyTypeId, List<SurveyQuestionFeedbackModel> surveyQuestions) {
        if (surveyQuestions != null) {
            for (int i = 0; i < surveyQuestions.size(); i ++) {
                if (surveyQuestions.get(i).getSurveyTypeId().intValue() == surveyTypeId.intValue()) {
                    MyBugfender.Log.d(TAG, "NearestOutletsRowView  getSurveyQuestions  surveyTypeId => " + surveyTypeId);
                    return surveyQuestions.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    private class NearestOutletsViewHolder
    {
        LinearLayout llay_row_rootview;
        ImageView img_locationLogoUrl;
        TextView txt_locationName;
        TextView txt_locationType;
        TextView txt_distance;
        TextView txt_lastSurvey;
        TextView txt_lastSurveyPoints;

        NearestOutletsViewHolder(View view)
        {
            llay_row_rootview = (LinearLayout) view.findViewById(R.id.llay_row_rootview);
            img_locationLogoUrl = (ImageView) view.findViewById(R.id.img_locationLogoUrl);
            txt_locationName = (TextView) view.findViewById(R.id.txt_locationName);
            txt_locationType = (TextView) view.findViewById(R.id.txt_locationType);
            txt_distance = (TextView) view.findViewById(R.id.txt_distance);
            txt_lastSurvey = (TextView) view.findViewById(R.id.txt_lastSurvey);
            txt_lastSurveyPoints = (TextView) view.findViewById(R.id.txt_lastSurveyPoints);
        }
    }
}
