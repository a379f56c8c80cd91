/*
 * Shows a user's media items as image cells, loading each cell from the image base URL plus the
 * item's path, and reports taps by position. The type given at construction decides how each URL
 * is built: type 1 loads the file directly, and type 2 appends a snapshot query. The listener has
 * to be set before any tap.
 */
package com.evnozo.zhongben.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shehuan.niv.NiceImageView;
import com.evnozo.commoncore.utils.ImageUtils;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.AFinalRecyclerViewAdapter;
import com.evnozo.zhongben.adapter.BaseRecyclerViewHolder;
import com.evnozo.zhongben.api.NetUrlUtils;
import com.evnozo.zhongben.ui.bean.UserInfoBean;

/**
 * 个人主页图片adapter
 *
 */

public class LiveHomePageAdapter extends AFinalRecyclerViewAdapter<UserInfoBean.InfoBean> {

    /**
     * Must be set through setOnSelectPhotoListener before the first tap; the click handler calls
     * it without a null check.
     */
    OnSelectPhotoListener onSelectPhotoListener;

    /**
     * Only 1 and 2 load anything; for any other value the cell keeps whatever image it showed
     * before.
     */
    int type;

    public LiveHomePageAdapter(Activity activity, int type) {
        super(activity);

        this.type = type;
    }

    @Override
    protected BaseRecyclerViewHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(m_Inflater.inflate(R.layout.item_live_home_page, parent, false));
    }

    @Override
    protected void onBindCustomerViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.show(position);

        // A fresh listener is set on each bind, so a recycled cell reports its current position
        // rather than the old one.
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectPhotoListener.selectPhoto(position);
            }
        });
    }

    public class ViewHolder extends BaseRecyclerViewHolder {
        @BindView(R.id.iv_photo)
        NiceImageView ivPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void show(int position) {
            // The URL is the image base URL followed by the item's path, passed through
            // createPhotoUrl, with the default picture as placeholder.
            UserInfoBean.InfoBean item = getItem(position);
            if (type == 1) {
                ImageUtils.getPic(NetUrlUtils.createPhotoUrl(NetUrlUtils.IMAGE_BASE_URL + item.getUrl()), ivPhoto, m_Activity, R.mipmap.ic_default_pic);
            }

            if (type == 2) {
                // For type 2 the path gets "?vframe/jpg/offset/1/h/180" added before
                // createPhotoUrl, asking for a jpg frame at offset 1 with height 180.
                ImageUtils.getPic(NetUrlUtils.createPhotoUrl(NetUrlUtils.IMAGE_BASE_URL + item.getUrl() + "?vframe/jpg/offset/1/h/180"), ivPhoto, m_Activity, R.mipmap.ic_default_pic);
            }

        }
    }

    public interface OnSelectPhotoListener {
        void selectPhoto(int position);
    }

    public void setOnSelectPhotoListener(OnSelectPhotoListener onSelectPhotoListener) {
        this.onSelectPhotoListener = onSelectPhotoListener;

    }
}
