/*
 * Binds the gift items of AFinalRecyclerViewAdapter to its own ViewHolder. A tap forwards the
 * position and item to the inherited item-click listener. The highlight is read from each bean's
 * selected flag, so whoever changes that flag must refresh the adapter.
 */
package com.evnozo.zhongben.pop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnozo.commoncore.utils.ImageUtils;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.AFinalRecyclerViewAdapter;
import com.evnozo.zhongben.adapter.BaseRecyclerViewHolder;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.pop.bean.GiftBean;

/**
 * One page of GiftPopup: each gift's picture, name and price, the selected one highlighted.
 */
public class GiftAdapter extends AFinalRecyclerViewAdapter<GiftBean.DataBean> {

    public GiftAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRecyclerViewHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType) {
        // Creating this ViewHolder type is what makes the cast in onBindCustomerViewHolder hold.
        return new ViewHolder(m_Inflater.inflate(R.layout.item_live_gift, parent, false));
    }

    @Override
    protected void onBindCustomerViewHolder(BaseRecyclerViewHolder holder, int position) {
        ((ViewHolder) holder).show(position);
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        ImageView ivGift;
        TextView tvGiftName;
        TextView tvGiftPrice;

        ViewHolder(View itemView) {
            super(itemView);
            ivGift = itemView.findViewById(R.id.iv_gift);
            tvGiftName = itemView.findViewById(R.id.tv_gift_name);
            tvGiftPrice = itemView.findViewById(R.id.tv_gift_price);
        }

        /**
         * The position is captured at bind time; a click reports that position together with its
         * item.
         */
        void show(final int position) {
            final GiftBean.DataBean item = getItem(position);
            ImageUtils.getPic(NetUrlUtils.createPhotoUrl(item.getGift_thumb()), ivGift, m_Activity, R.mipmap.ic_default_pic);
            tvGiftName.setText(item.getGift_name());
            // The money text is shown as it is, followed by the unit: "10" becomes "10播币".
            tvGiftPrice.setText(item.getMoney() + "播币");
            // Set on every bind because rows are recycled; without the reset, a reused row would
            // keep an old highlight.
            itemView.setBackgroundResource(item.isSelected() ? R.color.viewer_selected : android.R.color.transparent);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, position, item);
                    }
                }
            });
        }
    }
}
