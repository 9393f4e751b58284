/*
 * Abstract RecyclerView adapter that also implements ListAdapter, holding rows in a JSONArray and
 * notifying both RecyclerView and DataSetObservable observers when rows are added.
 */
package com.fentavio.app.adapter;

import android.database.DataSetObservable;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

public abstract class BaseRecyclerAdapterTwo<T> extends RecyclerView.Adapter<SmartViewHolder> implements ListAdapter {
    private DataSetObservable observable = new DataSetObservable();
    private JSONArray data = new JSONArray();
    public void dispatchDataChanged() {
        observable.notifyChanged();
    }
    /**
     * Prepends in order: rows [a,b] plus list [x,y] give [x,y,a,b], and items 0 and 1 are reported
     * as inserted.
     */
    public BaseRecyclerAdapterTwo<T> insert(JSONArray list) {
        data.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
        dispatchDataChanged();
        return this;
    }
}
