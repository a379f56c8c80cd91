// Stand-in for cn.qssq666 giftmodule GiftAnimLayout (not served): a vertical list of gift bars, one per sender and gift.
package cn.qssq666.giftmodule.periscope;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import cn.qssq666.giftmodule.interfacei.GiftModelI;
import cn.qssq666.giftmodule.interfacei.UserInfoI;
import cn.qssq666.giftmodule.ui.StrokeTextView;

public class GiftAnimLayout extends LinearLayout {

    public interface GiftCallBack {
        void onGiftAnimOver(GiftModelI giftModelI);

        void onFindExistGiftAnim(GiftModelI giftModelI);

        void onAddNewGift(GiftModelI giftModelI);

        void onAddWaitUnique(GiftModelI giftModelI);

        /** A count above 0 is shown as is; 0 or less lets the layout count the repeats itself. */
        int onRequestShowGiftCount(GiftModelI giftModelI, StrokeTextView strokeTextView);

        ViewGroup getGiftLayout(GiftAnimLayout giftAnimLayout);

        boolean onBindPic(UserInfoI userInfoI, GiftModelI giftModelI, GiftHolder giftHolder);
    }

    public interface OnGiftBarFaceClick {
        void onClick(UserInfoI userInfoI);
    }

    /** One bar; its views are those with the ids iv_face, iv_gift, tv_name and tv_value in the bar layout. */
    public static class GiftHolder {
        public View itemView;
        public ImageView ivFace;
        public ImageView ivGift;
        public TextView tvName;
        public StrokeTextView tvValue;
        UserInfoI user;
        GiftModelI gift;
        int count;
        boolean hiding;
        Runnable hide;

        GiftHolder(UserInfoI user, GiftModelI gift) {
            this.user = user;
            this.gift = gift;
        }

        void bind(View v) {
            itemView = v;
            ivFace = find(v, "iv_face", ImageView.class);
            ivGift = find(v, "iv_gift", ImageView.class);
            tvName = find(v, "tv_name", TextView.class);
            tvValue = find(v, "tv_value", StrokeTextView.class);
        }

        boolean is(UserInfoI u, GiftModelI g) {
            return Objects.equals(user.getUserId(), u.getUserId()) && gift.getGiftId() == g.getGiftId();
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<GiftHolder> mShown = new ArrayList<>();
    private final LinkedList<GiftHolder> mWaiting = new LinkedList<>();
    private final List<ViewGroup> mCache = new ArrayList<>();
    private GiftCallBack mCallBack;
    private OnGiftBarFaceClick mFaceClick;
    private int mMaxShowCount = 3;
    private int mHideAnim;
    private int mShowDuration = 3000;
    private boolean mMustAnimHide = true;
    private boolean mAllowAcrossAnim;
    private boolean mClearFirstNotQueue;
    private int mCacheViewCount;
    private boolean mClearZero;

    public GiftAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setGiftAdapterAndCallBack(GiftCallBack callBack) {
        mCallBack = callBack;
    }

    public void setOnGiftBarFaceClick(OnGiftBarFaceClick click) {
        mFaceClick = click;
    }

    public void setMaxShowCount(int count) {
        mMaxShowCount = count;
    }

    public void setHidenAnim(int animRes) {
        mHideAnim = animRes;
    }

    public void setShowDuration(int millis) {
        mShowDuration = millis;
    }

    /** true: a bar leaves with the hide animation; false: it is removed at once. */
    public void setMustAnimHide(boolean must) {
        mMustAnimHide = must;
    }

    /** true: bars still playing their hide animation no longer count towards the max. */
    public void setAllowAcrossAnimBug(boolean allow) {
        mAllowAcrossAnim = allow;
    }

    /** true: when full, the oldest bar is dropped for the new gift; false: the new gift waits in a queue. */
    public void setThanQueueClearFirstAndNotAddQueue(boolean clearFirst) {
        mClearFirstNotQueue = clearFirst;
    }

    /** Removed bar views kept for reuse. */
    public void setCacheVewCount(int count) {
        mCacheViewCount = count;
    }

    /** true: repeats of a gift that waits in the queue are not added up; its bar starts at 1. */
    public void setThanMaxShowClearZero(boolean clearZero) {
        mClearZero = clearZero;
    }

    public void showNewGift(Context context, UserInfoI user, GiftModelI gift) {
        for (GiftHolder h : mShown) {
            if (!h.hiding && h.is(user, gift)) {
                h.gift = gift;
                mCallBack.onFindExistGiftAnim(gift);
                showCount(h);
                scheduleHide(h);
                return;
            }
        }
        for (GiftHolder h : mWaiting) {
            if (h.is(user, gift)) {
                h.gift = gift;
                if (!mClearZero) h.count++;
                mCallBack.onAddWaitUnique(gift);
                return;
            }
        }
        GiftHolder holder = new GiftHolder(user, gift);
        if (occupied() >= mMaxShowCount) {
            if (!mClearFirstNotQueue || mShown.isEmpty()) {
                mWaiting.add(holder);
                mCallBack.onAddWaitUnique(gift);
                return;
            }
            remove(mShown.get(0), false);
        }
        addBar(holder);
    }

    private int occupied() {
        int n = 0;
        for (GiftHolder h : mShown) if (!mAllowAcrossAnim || !h.hiding) n++;
        return n;
    }

    private void addBar(GiftHolder h) {
        h.bind(mCache.isEmpty() ? mCallBack.getGiftLayout(this) : mCache.remove(0));
        h.hide = () -> hide(h);
        mCallBack.onAddNewGift(h.gift);
        if (h.tvName != null) h.tvName.setText(h.user.getName());
        mCallBack.onBindPic(h.user, h.gift, h);
        if (h.ivFace != null) h.ivFace.setOnClickListener(v -> {
            if (mFaceClick != null) mFaceClick.onClick(h.user);
        });
        addView(h.itemView);
        mShown.add(h);
        showCount(h);
        scheduleHide(h);
    }

    private void showCount(GiftHolder h) {
        int n = mCallBack.onRequestShowGiftCount(h.gift, h.tvValue);
        h.count = n > 0 ? n : h.count + 1;
        if (h.tvValue != null) h.tvValue.setText("x" + h.count);
    }

    private void scheduleHide(GiftHolder h) {
        mHandler.removeCallbacks(h.hide);
        mHandler.postDelayed(h.hide, mShowDuration);
    }

    private void hide(GiftHolder h) {
        if (!mMustAnimHide || mHideAnim == 0) {
            remove(h, true);
            return;
        }
        h.hiding = true;
        Animation anim = AnimationUtils.loadAnimation(getContext(), mHideAnim);
        anim.setFillAfter(true);
        h.itemView.startAnimation(anim);
        mHandler.postDelayed(() -> remove(h, true), anim.computeDurationHint());
    }

    private void remove(GiftHolder h, boolean next) {
        if (!mShown.remove(h)) return;
        mHandler.removeCallbacks(h.hide);
        h.itemView.clearAnimation();
        removeView(h.itemView);
        if (mCache.size() < mCacheViewCount) mCache.add((ViewGroup) h.itemView);
        mCallBack.onGiftAnimOver(h.gift);
        if (next && !mWaiting.isEmpty() && occupied() < mMaxShowCount) addBar(mWaiting.poll());
    }

    private static <T extends View> T find(View root, String idName, Class<T> type) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View v = id == 0 ? null : root.findViewById(id);
        return type.isInstance(v) ? type.cast(v) : null;
    }
}
