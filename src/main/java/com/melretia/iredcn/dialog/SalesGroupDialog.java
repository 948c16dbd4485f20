/*
 * Shows a titled list of sales entries in a dialog and reports the entry the user picks. The
 * constructor only stores the title, list and listener. onCreate builds the list view and adapter
 * from them. The adapter calls back into onItemClick, which forwards the chosen item and closes
 * the dialog.
 */
package com.melretia.iredcn.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melretia.iredcn.R;
import com.melretia.iredcn.adapter.SalesGroupAdapter;

import java.util.List;

public class SalesGroupDialog extends AlertDialog implements SalesGroupAdapter.SalesGroupAdapterListener {
    private Context mContext;
    private String mTitle;
    private List<?> mSalesDataModelList;
    private RecyclerView mRecyclerView;
    private SalesGroupAdapter mSalesGroupAdapter;
    private SalesGroupDialogListener mSalesGroupDialogListener;

    public SalesGroupDialog(@NonNull Context context, String title, List<?> salesDataModelList, SalesGroupDialogListener salesGroupDialogListener) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.mTitle = title;
        this.mSalesDataModelList = salesDataModelList;
        this.mSalesGroupDialogListener = salesGroupDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sales_group);
        mRecyclerView = findViewById(R.id.sales_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        setTitle(mTitle);
        setAdapter();
    }

    /**
     * On the first call this creates the adapter over the stored list. If an adapter exists but
     * the list view has none, it reattaches it. Otherwise it only asks the adapter to redraw the
     * current data.
     */
    private void setAdapter() {
        if (mSalesGroupAdapter == null) {
            mSalesGroupAdapter = new SalesGroupAdapter(mSalesDataModelList, this);
            mRecyclerView.setAdapter(mSalesGroupAdapter);
        } else if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mSalesGroupAdapter);
        } else {
            mSalesGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(Object dataModel) {
        if (mSalesGroupDialogListener != null) {
            mSalesGroupDialogListener.onSalesItemClick(dataModel);
        }
        // The dialog is dismissed whether or not a listener was supplied, so a pick always closes
        // it.
        dismiss();
    }

    @Override
    public void onFilterApplied(int position) {

    }

    public interface SalesGroupDialogListener {
        void onSalesItemClick(Object dataModel);
    }
}
