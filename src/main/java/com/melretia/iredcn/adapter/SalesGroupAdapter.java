/*
 * Lists mixed sales records, which may be groups, offices or territories, in a RecyclerView, with
 * a click callback and a name filter. The list's element type is unchecked; onBindViewHolder picks
 * the text by each row's runtime class. The clicked row's object goes back to the listener through
 * the view tag. Filtering replaces only the list that binding reads: an empty query restores the
 * original list. Any other query keeps only territory rows whose Name starts with it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretia.iredcn.R;
import com.melretia.iredcn.common.database.model.SalesGroupDataModel;
import com.melretia.iredcn.common.database.model.SalesOfficeDataModel;
import com.melretia.iredcn.common.database.model.SalesTerritoryDataModel;

import java.util.ArrayList;
import java.util.List;

public class SalesGroupAdapter extends RecyclerView.Adapter<SalesGroupAdapter.ViewHolder> implements View.OnClickListener,Filterable {

    private List<?> mSalesList;
    /**
     * Read by binding and counting; same object as mSalesList until a filter result is published.
     */
    private List<?> mSalesListFiltered;
    private SalesGroupAdapterListener mSalesGroupAdapterListener;

    public interface SalesGroupAdapterListener {
        void onItemClick(Object obj);
        void onFilterApplied(int totalCount);
    }

    public SalesGroupAdapter(List<?> mSalesList, SalesGroupAdapterListener listener) {
        this.mSalesList = mSalesList;
        this.mSalesListFiltered = mSalesList;
        this.mSalesGroupAdapterListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sales_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A row of a class other than the three checked below leaves the text view untouched, so a
        // recycled row keeps its previous text.
        Object obj = mSalesListFiltered.get(position);
        holder.mRootLayout.setTag(obj);
        holder.mRootLayout.setOnClickListener(this);

        if(obj instanceof SalesGroupDataModel){
            // Groups show name and code, e.g. Name "North" and Code "N1" display as "North - N1".
            holder.mSalesNameTextView.setText(((SalesGroupDataModel)obj).Name+" - "+((SalesGroupDataModel)obj).Code);
        } else if(obj instanceof SalesOfficeDataModel){
            holder.mSalesNameTextView.setText(((SalesOfficeDataModel)obj).Name);
        } else if(obj instanceof SalesTerritoryDataModel){
            // Territories show SalesOfficeAndTerritoryName, while the filter matches their Name
            // field, so the shown text and the matched text can differ.
            holder.mSalesNameTextView.setText(((SalesTerritoryDataModel)obj).SalesOfficeAndTerritoryName);
        }
    }

    @Override
    public void onClick(View view) {
        if(mSalesGroupAdapterListener != null){
            // The tag may hold any of the row types, so the listener has to check its class.
            mSalesGroupAdapterListener.onItemClick(view.getTag());
        }
    }

    @Override
    public int getItemCount() {
        return mSalesListFiltered != null ? mSalesListFiltered.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mSalesNameTextView;
        RelativeLayout mRootLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mSalesNameTextView = itemView.findViewById(R.id.sales_name_textview);
            mRootLayout = itemView.findViewById(R.id.root_layout);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A null or empty query gives back the original list with all row types.
                if (!TextUtils.isEmpty(charSequence)) {
                    String charString = charSequence.toString();
                    // Built apart: the list that the rows bind from changes on the main thread, in publishResults
                    List<?> listFiltered;
                    if (charString.isEmpty()) {
                        listFiltered = mSalesList;
                    } else {
                        List<Object> filteredList = new ArrayList<>();
                        for (Object row : mSalesList) {

                            // only sales territories are matched, by name prefix
                            if(row instanceof SalesTerritoryDataModel){
                                // Null names never match; the test is case-blind, so query "we"
                                // keeps "West" but not "Midwest".
                                if (((SalesTerritoryDataModel)row).Name != null && ((SalesTerritoryDataModel)row).Name.toLowerCase().startsWith(charString.toLowerCase())) {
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
                    filterResults.values = mSalesList;
                    return filterResults;
                }
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Group and office rows never survive a non-empty query, so the count reported
                // after one covers territories only.
                mSalesListFiltered = (ArrayList<SalesTerritoryDataModel>) filterResults.values;

                // A missing listener only skips the count report; the list still refreshes below.
                if(mSalesGroupAdapterListener != null)
                    mSalesGroupAdapterListener.onFilterApplied(mSalesListFiltered.size());

                notifyDataSetChanged();
            }
        };
    }
}
