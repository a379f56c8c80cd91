/*
 * Base RecyclerView adapter that owns its list of items and passes holder creation and binding to
 * the subclass. refreshList replaces the items, appendToList adds to them and clear empties them;
 * each one redraws everything with notifyDataSetChanged. The click listener is only stored here;
 * calling it is left to subclasses.
 */
package com.evnozo.zhongben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Holds its own list of the very item objects handed in (no copies of the items). */
public abstract class AFinalRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    protected Context m_Activity;
    protected LayoutInflater m_Inflater;
    protected OnItemClickListener<T> mOnItemClickListener;
    /**
     * The adapter's own list, so clearing it never touches a list the caller handed in.
     */
    private final List<T> mList = new ArrayList<>();

    public AFinalRecyclerViewAdapter(Context context) {
        m_Activity = context;
        m_Inflater = LayoutInflater.from(context);
    }

    protected abstract BaseRecyclerViewHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindCustomerViewHolder(BaseRecyclerViewHolder holder, int position);

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateCustomerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        onBindCustomerViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount()-1.
     */
    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged and the caller
     * must notify the adapter itself.
     */
    public List<T> getList() {
        return mList;
    }

    public void refreshList(List<T> list) {
        mList.clear();
        // A null list leaves the adapter empty, since appendToList ignores null but still
        // notifies.
        appendToList(list);
    }

    public void appendToList(List<T> list) {
        if (list != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);

        void onItemLongClick(View view, int position, T data);
    }
}
