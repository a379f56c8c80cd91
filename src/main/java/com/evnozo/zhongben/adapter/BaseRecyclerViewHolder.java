/*
 * Plain RecyclerView view holder that only hands the item view to its superclass.
 */
package com.evnozo.zhongben.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
