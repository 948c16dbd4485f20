/*
 * Shows LocationModel rows in a RecyclerView, reports row clicks to a listener, and can narrow the
 * rows with a text filter. Two lists are kept: the full list from the constructor and the filtered
 * list, which binding and counting read. They start as the same object, and each published filter
 * result replaces only the filtered one. A digit-only query matches location codes, any other
 * query matches names regardless of case, and an empty query restores the full list. A row click
 * reaches onItemClick by way of the model stored in the row's view tag.
 */
package com.melretia.iredcn.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melretia.iredcn.R;
import com.melretia.iredcn.common.model.LocationModel;
import com.melretia.iredcn.utils.TextViewUtils;
import com.melretia.iredcn.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LocationRecyclerViewAdapter extends RecyclerView.Adapter<LocationRecyclerViewAdapter.ViewHolder> implements View.OnClickListener, Filterable {

    private List<LocationModel> mLocationList;
    /**
     * Source of every row that onBindViewHolder and getItemCount read; same object as
     * mLocationList until a filter result is published.
     */
    private List<LocationModel> mLocationListFiltered;
    private LocationRecyclerViewAdapterListener mLocationRecyclerViewAdapterListener;

    public interface LocationRecyclerViewAdapterListener {
        void onItemClick(LocationModel obj);
        void onFilterApplied(int totalCount);
    }

    /**
     * Both fields get the caller's list as is, so the filtered list starts out holding every row.
     */
    public LocationRecyclerViewAdapter(List<LocationModel> mLocationList, LocationRecyclerViewAdapterListener listener) {
        this.mLocationList = mLocationList;
        this.mLocationListFiltered = mLocationList;
        this.mLocationRecyclerViewAdapterListener = listener;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nearest_outlets, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        LocationModel obj = mLocationListFiltered.get(position);

        // Shading follows the position in the filtered list, not the item: positions 0, 2, 4 get
        // the white border and 1, 3, 5 the low-gray one, so a row can change color after
        // filtering.
        holder.llay_row_rootview.setBackgroundResource(position % 2 == 0 ?
                R.drawable.rectangle_border_white
                : R.drawable.rectangle_border_lowgray);

        // The model rides on the view tag for onClick to read back, and the adapter itself is the
        // one listener shared by all rows.
        holder.llay_row_rootview.setTag(obj);
        holder.llay_row_rootview.setOnClickListener(this);

        //set image url
        setLocationImageUrl(holder.img_locationLogoUrl, obj.getLocationLogoUrl());



        //set locationName
        TextViewUtils.setText(holder.txt_locationName, obj.getLocationName());

        //set locationType
        if (!TextUtils.isEmpty(obj.getLocationType())) {
            holder.txt_locationType.setVisibility(View.VISIBLE);
            TextViewUtils.setText(holder.txt_locationType, obj.getLocationType());
        } else {
            holder.txt_locationType.setVisibility(View.GONE);
        }

        //set distance
        if (!TextUtils.isEmpty(obj.getDistance())) {
            holder.txt_distance.setVisibility(View.VISIBLE);
            TextViewUtils.setText(holder.txt_distance, obj.getDistance());
        } else {
            holder.txt_distance.setVisibility(View.GONE);
        }

        //set last survey date
        if (!TextUtils.isEmpty(obj.getLastSurvey())) {
            holder.txt_lastSurvey.setVisibility(View.VISIBLE);
            TextViewUtils.setText(holder.txt_lastSurvey, null, obj.getLastSurvey(), "");
        } else {
            holder.txt_lastSurvey.setVisibility(View.GONE);
        }

        //set last survey points

        if(obj.getLastSurveyPoints() > 0){
            holder.txt_lastSurveyPoints.setVisibility(View.VISIBLE);
            TextViewUtils.setText(holder.txt_lastSurveyPoints, holder.txt_lastSurveyPoints.getContext().getString(R.string.home_lastsurveypoints), obj.getLastSurveyPoints() + "");
        } else {
            holder.txt_lastSurveyPoints.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(obj.getStreetAddress())) {
            holder.mAddressTextView.setVisibility(View.VISIBLE);
            // An address of only spaces is not empty to TextUtils, so the view still shows,
            // holding the trimmed, empty text.
            TextViewUtils.setText(holder.mAddressTextView, null, obj.getStreetAddress().trim(), "");
        } else {
            holder.mAddressTextView.setVisibility(View.GONE);
        }
    }

    /**
     * method setLocationImageUrl
     *
     * @param img_logoUrl - Image view for location logo url
     * @param imageURL    - Image url for location
     */
    private void setLocationImageUrl(ImageView img_logoUrl, String imageURL) {
        // A null view is skipped; an empty or null URL loads the store placeholder instead of a
        // remote image.
        if (img_logoUrl != null) {
            if (TextUtils.isEmpty(imageURL)) {
                //set place holder image url
                try {
                    Glide.with(img_logoUrl.getContext())
                            .load(R.drawable.ic_store_placeholder)
                            .into(img_logoUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //set image url
                try {
                    // The placeholder shows until the URL's image arrives; any exception from
                    // Glide is printed and the view is left as it was.
                    Glide.with(img_logoUrl.getContext())
                            .load(imageURL)
                            .placeholder(R.drawable.ic_store_placeholder)
                            .into(img_logoUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mLocationListFiltered != null ? mLocationListFiltered.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before the tag and id checks, so even a click that reaches no
        // listener closes it.
        Utils.hideSoftKeyboard(view);
        // Only the row root with a model tag leads to onItemClick; a null listener makes the click
        // do nothing more.
        if (view.getTag() != null && view.getId() == R.id.llay_row_rootview) {
            LocationModel obj = (LocationModel) view.getTag();
            if (mLocationRecyclerViewAdapterListener != null) {
                mLocationRecyclerViewAdapterListener.onItemClick(obj);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llay_row_rootview;
        ImageView img_locationLogoUrl;
        TextView txt_locationName, txt_locationType, txt_distance, txt_lastSurvey , txt_lastSurveyPoints, mAddressTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llay_row_rootview = itemView.findViewById(R.id.llay_row_rootview);
            img_locationLogoUrl = itemView.findViewById(R.id.img_locationLogoUrl);
            txt_locationName = itemView.findViewById(R.id.txt_locationName);
            txt_locationType = itemView.findViewById(R.id.txt_locationType);
            txt_distance = itemView.findViewById(R.id.txt_distance);
            txt_lastSurvey = itemView.findViewById(R.id.txt_lastSurvey);
            txt_lastSurveyPoints = itemView.findViewById(R.id.txt_lastSurveyPoints);
            mAddressTextView = itemView.findViewById(R.id.address_textview);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A null or empty query gives back the full list, so clearing the search shows
                // every row again.
                if (!TextUtils.isEmpty(charSequence)) {
                    String charString = charSequence.toString();
                    // Built apart: the list that the rows bind from changes on the main thread, in publishResults
                    List<LocationModel> listFiltered;
                    if (charString.isEmpty()) {
                        listFiltered = mLocationList;
                    } else {
                        List<LocationModel> filteredList = new ArrayList<>();
                        for (LocationModel row : mLocationList) {

                            // digit-only queries match the location code, others the location name
                            if(TextUtils.isDigitsOnly(charString)) {
                                // A substring test: query "12" keeps codes "120" and "3125" alike.
                                if (row.getLocationCode().contains(charString)) {
                                    filteredList.add(row);
                                }
                            } else {
                                // Both sides are lowercased, so query "FEE" keeps a location named
                                // "Coffee".
                                if (row.getLocationName().toLowerCase().contains(charString.toLowerCase())) {
                                    filteredList.add(row);
                                }
                            }
                        }

                        listFiltered = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = listFiltered;
                    return filterResults;
                } else {
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = mLocationList;
                    return filterResults;
                }
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mLocationListFiltered = (ArrayList<LocationModel>) filterResults.values;
                // The listener gets the new row count, e.g. 3 matches out of 40 rows reports 3.
                mLocationRecyclerViewAdapterListener.onFilterApplied(mLocationListFiltered.size());
                notifyDataSetChanged();
            }
        };
    }

}
