/*
 * Shows PayMoneyBean entries as selectable tiles. Each row inflates item_pay_money and binds its
 * views through ButterKnife. show fills a ¥-prefixed money label and a gold label, and picks a
 * background that marks the selected entry. Clicks go to the adapter's item click listener with
 * the row's position and bean. The highlight comes from each bean's isSelect, so a caller must
 * change that flag and rebind rows for the selection to move.
 */
package com.evnozo.zhongben.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnozo.commoncore.utils.StringUtils;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.AFinalRecyclerViewAdapter;
import com.evnozo.zhongben.adapter.BaseRecyclerViewHolder;
import com.evnozo.zhongben.ui.bean.PayMoneyBean;

public class PayMoneyAdapter extends AFinalRecyclerViewAdapter<PayMoneyBean> {

    public PayMoneyAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRecyclerViewHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent without being attached, so it gets the parent's
        // layout params while RecyclerView adds it itself.
        View view = m_Inflater.inflate(R.layout.item_pay_money, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindCustomerViewHolder(BaseRecyclerViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.show(position);
    }


    public class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.tv_top)
        TextView tvTop;
        @BindView(R.id.tv_money)
        TextView tvMoney;
        @BindView(R.id.rllt_bg)
        RelativeLayout rlltBg;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void show(final int position) {
            final PayMoneyBean item = getItem(position);

            // When the value is empty the label is cleared, so a recycled row does not keep an
            // earlier price; money "6" shows as ¥6.
            if (!StringUtils.isEmpty(item.getMoney())) {
                tvMoney.setText("¥"+item.getMoney());
            } else {
                tvMoney.setText("");
            }

            if (!StringUtils.isEmpty(item.getGold())) {
                tvTop.setText(item.getGold()+"");
            } else {
                tvTop.setText("");
            }

            if (item.isSelect()){
                rlltBg.setBackgroundResource(R.mipmap.ic_pay_select);
            }else {
                rlltBg.setBackgroundResource(R.drawable.shape_4_f6f6f6);
            }

            // Each bind sets a new listener, replacing the one from the row's previous position;
            // the final position and item are captured for the click.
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
