/*
 * Creates and binds RecyclerView rows for nearby stores and handles taps on them. An adapter calls
 * getHolderInstance to inflate a row and onBindViewHolder to fill it from a LocationModel,
 * including an address joined from its parts. Both the row root and the direction icon carry the
 * LocationModel as their tag and share this object as their click listener; onClick tells them
 * apart by view id. A row tap on a location with feedback available opens FeedbackActivity, either
 * at once or after a confirmation dialog, and only while the device reports an internet
 * connection.
 */
package com.melretia.iredcn.viewgenerator;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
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
import com.melretia.iredcn.activity.NearestStoreActivity;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.utils.NetworkUtils;
import com.melretia.iredcn.utils.TextViewUtils;
import com.melretia.iredcn.utils.Utils;
import com.melretia.iredcn.utils.customviews.MyAlertDialog;

public class NearestStore_RV implements View.OnClickListener
{
    private Context context;
    private LayoutInflater layoutinflater;
    private Fragment fragment;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerViewAdapter;

    public NearestStore_RV(Context context, LayoutInflater inflater, Fragment fragment, RecyclerView.Adapter<RecyclerView.ViewHolder> recyclerViewAdapter)
    {
        this.context = context;
        this.layoutinflater = inflater;
        this.fragment = fragment;
        this.recyclerViewAdapter = recyclerViewAdapter;
    }

    /**
     * Inflates with attachToRoot false, since the RecyclerView attaches the row itself.
     */
    public NearestStoreHolder getHolderInstance(ViewGroup parent)
    {
        View view = layoutinflater.inflate(R.layout.row_nearest_store_list, parent, false);
        return new NearestStoreHolder(view);
    }

    /**
     * holderObj must be a NearestStoreHolder from getHolderInstance, or the cast throws. Nothing
     * is bound when the model or the holder is null. Otherwise each bind resets tags and
     * listeners, so a recycled holder points at its new location.
     */
    public synchronized void onBindViewHolder(RecyclerView.ViewHolder holderObj, int position, LocationModel locationModel)
    {
        NearestStoreHolder holder = (NearestStoreHolder) holderObj;

        if (locationModel != null && holder != null)
        {
            holder.llay_row_rootview.setTag(locationModel);
            holder.llay_row_rootview.setOnClickListener(this);
            setLocationImageUrl(holder.img_locationLogoUrl, locationModel.getLocationLogoUrl());
            TextViewUtils.setText(holder.txt_locationName, locationModel.getLocationName());
            TextViewUtils.setText(holder.txt_distance, locationModel.getDistance());
            TextViewUtils.setText(holder.txt_address, getAddressText(locationModel));
            TextViewUtils.setText(holder.txt_locationCode, context.getString(R.string.home_locationCode), locationModel.getLocationCode() + "");
            TextViewUtils.setText(holder.txt_lastSurvey, null, locationModel.getLastSurveyDate(), context.getString(R.string.home_lastSurvey_blanktext));
            // The points view is hidden on every bind; its text is still set below but not shown.
            holder.txt_lastSurveyPoints.setVisibility(View.GONE);
            TextViewUtils.setText(holder.txt_lastSurveyPoints, context.getString(R.string.home_lastsurveypoints), locationModel.getLastSurveyPoints() + "");
            holder.img_direction.setTag(locationModel);
            holder.img_direction.setOnClickListener(this);
        }
    }

    /**
     * Uses the store placeholder for an empty url and while a real url loads with Glide.
     * Exceptions are printed and not rethrown, so the rest of the row still binds.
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

        // Views without a LocationModel tag are ignored, so a holder not yet bound does nothing
        // when tapped.
        if (view.getTag() != null)
        {
            LocationModel locationModel = (LocationModel) view.getTag();

            if(locationModel != null)
            {
                if (view.getId() == R.id.llay_row_rootview)
                {
                    if (locationModel.getIsFeedbackAvailable())
                    {
                        // An empty availability date means feedback is open now; otherwise
                        // askForFeedback shows the date and asks first.
                        if (TextUtils.isEmpty(locationModel.getFeedbackAvailableFrom()))
                            goToFeedback(locationModel);
                        else
                            askForFeedback(locationModel);
                    }
                }
                else if (view.getId() == R.id.img_direction)
                {
                    NearestStoreActivity activity = (NearestStoreActivity) context;
                }
            }
        }
    }

    /**
     * Shows a Yes/No dialog with the availability date in its message. Only the positive button
     * goes on to goToFeedback; the No and back callbacks are empty.
     */
    private synchronized void askForFeedback(final LocationModel locationModel)
    {
        MyAlertDialog alertDialog = new MyAlertDialog(context);
        alertDialog.setMyAlertDialog(0, context.getString(R.string.feedback_title), String.format(context.getString(R.string.feedback_alertmessage), locationModel.getFeedbackAvailableFrom()),
                true, context.getString(R.string.alert_YES), true, context.getString(R.string.alert_NO), false, null, new MyAlertDialog.OnAlertActivityListener()
                {
                    @Override
                    public void onPositiveClick(boolean isLeftButtonPressed, Object object)
                    {
                        goToFeedback(locationModel);
                    }

                    @Override
                    public void onBackPressedAlert(boolean isLeftButton, Object object)
                    {
                    }

                    @Override
                    public void onNegativeClick(Object object)
                    {
                    }
                });

        alertDialog.show();
    }

    /**
     * Sends only the LocationModel, with no survey or QR extras, and always uses
     * context.startActivity, so no result comes back. When there is no internet connection, the
     * tap does nothing.
     */
    private void goToFeedback(LocationModel locationModel)
    {
        if (locationModel != null && context != null && NetworkUtils.isInternetConnected(context, null))
        {
            Intent intent = new Intent(context, FeedbackActivity.class);
            intent.putExtra("key_locationmodel", locationModel);
            context.startActivity(intent);
        }
    }

    /**
     * Joins the non-empty parts in the order street, city, state, country, with single spaces and
     * no leading space. For example, an empty street, city "Pune", empty state and country "India"
     * give "Pune India". If all four parts are empty, the result is "".
     */
    private String getAddressText(LocationModel locationModel)
    {
        String addressText = "";
        if (!TextUtils.isEmpty(locationModel.getStreetAddress()))
            addressText += locationModel.getStreetAddress();
        if (!TextUtils.isEmpty(locationModel.getCity())) {
            if (!TextUtils.isEmpty(addressText))
                addressText += " " + locationModel.getCity();
            else
                addressText += locationModel.getCity();
        }
        if (!TextUtils.isEmpty(locationModel.getState())) {
            if (!TextUtils.isEmpty(addressText))
                addressText += " " + locationModel.getState();
            else
                addressText += locationModel.getState();
        }
        if (!TextUtils.isEmpty(locationModel.getCountry())) {
            if (!TextUtils.isEmpty(addressText))
                addressText += " " + locationModel.getCountry();
            else
                addressText += locationModel.getCountry();
        }
        return addressText;
    }

    /**
     * Holds the row's child views, looked up once when the holder is created, for onBindViewHolder
     * to fill.
     */
    public class NearestStoreHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout llay_row_rootview;
        private ImageView img_locationLogoUrl;
        private TextView txt_locationName;
        private TextView txt_distance;
        private TextView txt_address;
        private TextView txt_locationCode;
        private TextView txt_lastSurvey;
        private TextView txt_lastSurveyPoints;
        private ImageView img_direction;

        NearestStoreHolder(View view)
        {
            super(view);

            llay_row_rootview = (LinearLayout) view.findViewById(R.id.llay_row_rootview);
            img_locationLogoUrl = (ImageView) view.findViewById(R.id.img_locationLogoUrl);
            txt_locationName = (TextView) view.findViewById(R.id.txt_locationName);
            txt_distance = (TextView) view.findViewById(R.id.txt_distance);
            txt_address = (TextView) view.findViewById(R.id.txt_address);
            txt_locationCode = (TextView) view.findViewById(R.id.txt_locationCode);
            txt_lastSurvey = (TextView) view.findViewById(R.id.txt_lastSurvey);
            txt_lastSurveyPoints = (TextView) view.findViewById(R.id.txt_lastSurveyPoints);
            img_direction = (ImageView) view.findViewById(R.id.img_direction);
        }
    }
}
