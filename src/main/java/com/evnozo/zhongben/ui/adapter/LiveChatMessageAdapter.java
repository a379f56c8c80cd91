/*
 * Renders live-room socket messages as one-line chat rows and turns taps on a row into callbacks.
 * For each row, setContent reads only the first entry of the message's getMsg() list and branches
 * on its method name, then on msgtype or action. It fills the text and colour and highlights
 * senders found in the shared manager list. Tapping a SendMsg row from another user goes to the
 * inherited item listener. handleLogic builds a per-user options popup: it hides every option,
 * shows options by role (room owner vs. manager), and sends each button press to
 * OnButtonClickListener after dismissing the popup.
 */
package com.evnozo.zhongben.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.commoncore.utils.StringUtils;
import com.evnozo.zhongben.MyApplication;
import com.evnozo.zhongben.R;
import com.evnozo.zhongben.adapter.AFinalRecyclerViewAdapter;
import com.evnozo.zhongben.adapter.BaseRecyclerViewHolder;
import com.evnozo.zhongben.pop.CustomPopWindow;
import com.evnozo.zhongben.ui.bean.AdminManagerBean;
import com.evnozo.zhongben.ui.bean.CTMessageBean;
import com.evnozo.zhongben.ui.bean.SocketResponseBodyBean;
import com.evnozo.zhongben.ui.bean.SocketResponseHeaderBean;

import java.util.List;

public class LiveChatMessageAdapter extends AFinalRecyclerViewAdapter<SocketResponseHeaderBean> {
    private boolean mIsOpenLive=false;//true 主播打开自己的	false 用户打开别人的
    /**
     * Users whose rows get the #ffd700 highlight, and the list that decides whether the current
     * viewer counts as a manager; null means nobody matches.
     */
    private List<AdminManagerBean>mAdminManagerBeanList;
    public LiveChatMessageAdapter(Activity activity,boolean isOpenLive) {
        super(activity);
        mIsOpenLive=isOpenLive;
    }
    /**
     * The reference is kept, not copied, and every row is redrawn so that highlighting is worked
     * out again against the new list.
     */
    public void setAdminManagerBeanList(List<AdminManagerBean>adminManagerBeanList) {
        mAdminManagerBeanList = adminManagerBeanList;
        notifyDataSetChanged();
    }
    /**
     * The most recently built options popup; the button listener in handleLogic dismisses it
     * before dispatching.
     */
    private  CustomPopWindow mPopWindow;
    /**
     * May stay null; option presses are then ignored after the popup closes.
     */
    private OnButtonClickListener onButtonClickListener;
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }
    @Override
    protected BaseRecyclerViewHolder onCreateCustomerViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attach lets the RecyclerView add the row itself while the parent still
        // supplies layout params.
        return new MyViewHolder(m_Inflater.inflate(R.layout.item_live_chat_message, parent, false));
    }

    @Override
    protected void onBindCustomerViewHolder(BaseRecyclerViewHolder viewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // The adapter position is handed down so that click callbacks can report which row was
        // tapped.
        holder.setContent(getItem(position),position);
    }

    /**
     * A linear scan that turns each bean's id into a string and compares it with uid. For example,
     * id 42 matches "42" but not "042". A null uid or a null list gives false.
     */
    private boolean  isContainsManagerList(String uid){
        if (mAdminManagerBeanList==null){
            return false;
        }
        for (int i = 0; i < mAdminManagerBeanList.size(); i++) {
            AdminManagerBean adminManagerBean=mAdminManagerBeanList.get(i);
            if (String.valueOf(adminManagerBean.getId()).equals(uid)){
                return true;
            }
        }
        return false;
    }

    public  class MyViewHolder extends BaseRecyclerViewHolder{
        @BindView(R.id.tv_message_content)
        TextView tvMessageContent;
        @BindView(R.id.rlyt_message)
        RelativeLayout rlytMessage;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        /**
         * 设置聊天消息
         * @param responseHeaderBean
         * @param position
         */
        private void setContent(SocketResponseHeaderBean responseHeaderBean,int position){
            // A recycled holder must not keep the text of the message bound to it before.
            tvMessageContent.setText("");
            //发言消息
            if ("SendMsg".equals(responseHeaderBean.getMsg().get(0).get_method_())){
                //聊天内容
                if("2".equals(responseHeaderBean.getMsg().get(0).getMsgtype())){
                    //直播间聊天：是否点赞，1为有，0为没有
                    if ("1".equals(responseHeaderBean.getMsg().get(0).getHeart())){
                        // For a SendMsg chat row with msgtype 2 and heart "1", the text is name
                        // plus content with no separator: it is wrapped in a #ffd700 span for
                        // managers and shown in #D59CFF for anyone else.
                        if(   isContainsManagerList(  responseHeaderBean.getMsg().get(0).getUid()) ){
                            // The whole text sits inside the font span, so the colour shown comes
                            // from the markup rather than from setTextColor.
                            tvMessageContent.setText(Html.fromHtml("<font color='#ffd700'>"+responseHeaderBean.getMsg().get(0).getUname()+responseHeaderBean.getMsg().get(0).getCt()+"</font>"));
                        }else{
                            tvMessageContent.setText(responseHeaderBean.getMsg().get(0).getUname()+responseHeaderBean.getMsg().get( 0).getCt());
                            tvMessageContent.setTextColor(Color.parseColor("#D59CFF"));
                        }

                    }else{
                        // Plain chat (heart not "1"): here only "name:" is inside the span, so the
                        // content after it takes the white text colour.
                        if(   isContainsManagerList(  responseHeaderBean.getMsg().get(0).getUid()) ){
                            tvMessageContent.setText(Html.fromHtml("<font color='#ffd700'>"+responseHeaderBean.getMsg().get(0).getUname()+":</font>"+responseHeaderBean.getMsg().get(0).getCt()));
                            tvMessageContent.setTextColor(Color.parseColor("#ffffff"));
                        }else{
                            // Non-manager chat uses "name: " with a space, while the manager
                            // markup above has none.
                            tvMessageContent.setText(responseHeaderBean.getMsg().get(0).getUname()+": "+responseHeaderBean.getMsg().get( 0).getCt());
                            tvMessageContent.setTextColor(Color.parseColor("#ffffff"));
                        }

                    }
                }
                //用户动态 和 进入直播间
                else  if("0".equals(responseHeaderBean.getMsg().get(0).getMsgtype())){
                    //进入直播间
                    CTMessageBean ctMessageBean = JSONUtils.jsonString2Bean(responseHeaderBean.getMsg().get(0).getCt(),CTMessageBean.class);
                    // For msgtype "0", Ct holds JSON, and the manager check uses the parsed id
                    // rather than the message uid. If parsing gives null, neither branch runs and
                    // the row stays empty.
                    if(  ctMessageBean!=null && isContainsManagerList(  ctMessageBean.getId()) ){
                        tvMessageContent.setText(Html.fromHtml("<font color='#ffd700'>"+ctMessageBean.getUser_nickname()+"进入了房间</font>"));
                    }else if (ctMessageBean!=null){
                        tvMessageContent.setText(ctMessageBean.getUser_nickname()+"进入了房间");
                        tvMessageContent.setTextColor(Color.parseColor("#D59CFF"));
                    }

                }
            }//系统消息
            else if ("SystemNot".equals(responseHeaderBean.getMsg().get(0).get_method_())){
                // System notices prefix their Ct text with a fixed label and ignore msgtype and
                // action.
                tvMessageContent.setText("系统消息："+responseHeaderBean.getMsg().get(0).getCt());
                tvMessageContent.setTextColor(Color.parseColor("#D59CFF"));
            }
            else if ("SendGift".equals(responseHeaderBean.getMsg().get(0).get_method_())){
                // Gift rows need Ct to parse as JSON with a gift name; if it doesn't, the row is
                // left blank.
                CTMessageBean ctMessageBean = JSONUtils.jsonString2Bean(responseHeaderBean.getMsg().get(0).getCt(),CTMessageBean.class);
                if (ctMessageBean!=null){
                    tvMessageContent.setText(responseHeaderBean.getMsg().get(0).getUname()+":送了一个"+ctMessageBean.getGift_name());
                    tvMessageContent.setTextColor(Color.parseColor("#D59CFF"));
                }
            }
            else if ("SendRedEnvelopes".equals(responseHeaderBean.getMsg().get(0).get_method_())){
                //用户发送了个红包 //action=81 msgtype=2
                if ("81".equals(responseHeaderBean.getMsg().get(0).getAction())
                        &&"2".equals(responseHeaderBean.getMsg().get(0).getMsgtype())  ){
                    // Only action 81 with msgtype 2 and action 80 with msgtype 1 write text; any
                    // other pair leaves the row empty.
                    tvMessageContent.setText(responseHeaderBean.getMsg().get(0).getUname()+"："+responseHeaderBean.getMsg().get( 0).getCt());
                    // Action and msgtype are compared as strings, so a value such as "081" does
                    // not match either case.
                    tvMessageContent.setTextColor(Color.parseColor("#D59CFF"));
                }else if ("80".equals(responseHeaderBean.getMsg().get(0).getAction())
                        &&"1".equals(responseHeaderBean.getMsg().get(0).getMsgtype()) ){
                    tvMessageContent.setText("主播发送了一个红包");
                    tvMessageContent.setTextColor(Color.parseColor("#D59CFF"));
                }
            }
            else if ("ShutUpUser".equals(responseHeaderBean.getMsg().get(0).get_method_())){
                //Action =1  用户禁言 Msgtype = 4   Toname 上麦人昵称
                if ("1".equals(responseHeaderBean.getMsg().get(0).getAction())
                        && "4".equals(responseHeaderBean.getMsg().get(0).getMsgtype())){
                    // Both branches write the same text, so whether Toname is null has no visible
                    // effect.
                    if(responseHeaderBean.getMsg().get(0).getToname()!=null){
                        tvMessageContent.setText("系统提示:"+responseHeaderBean.getMsg().get(0).getCt());
                    }else{
                        tvMessageContent.setText("系统提示:"+responseHeaderBean.getMsg().get(0).getCt());
                    }
                    tvMessageContent.setTextColor(Color.parseColor("#D59CFF"));
                }
            }
            else if ("KickUser".equals(responseHeaderBean.getMsg().get(0).get_method_())){
                //Action =2 用户踢人 Msgtype =4
                if ("2".equals(responseHeaderBean.getMsg().get(0).getAction())
                        && "4".equals(responseHeaderBean.getMsg().get(0).getMsgtype())){
                    // The leading empty string turns a null Ct into the text "null" instead of
                    // passing null to setText.
                    tvMessageContent.setText(""+responseHeaderBean.getMsg().get(0).getCt());
                    tvMessageContent.setTextColor(Color.parseColor("#D59CFF"));
                }
            }

            // Each bind installs a new listener, replacing the one from the row's previous
            // message, and it captures this row's bean and bind-time position.
            rlytMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //发言消息
                    if ("SendMsg".equals(responseHeaderBean.getMsg().get(0).get_method_())) {
                        try {
                            // Rows without a sender uid, such as some server messages, do nothing
                            // when tapped.
                            if (StringUtils.isEmpty(responseHeaderBean.getMsg().get(0).getUid())){
                                return;
                            }
                            // A tap on your own message is dropped by comparing uid with the
                            // stored current user id, and nothing is sent when no item listener is
                            // registered.
                            if (mOnItemClickListener != null && !responseHeaderBean.getMsg().get(0).getUid().equals(MyApplication.mPreferenceProvider.getUId())) {
                                //回调onItemClick方法
                                mOnItemClickListener.onItemClick(view, position, responseHeaderBean);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while reading the message is printed, and the
                            // tap is then ignored.
                            e.printStackTrace();
                        }
                    }

                }

            });

        }


    }

    /***
     * 点击头像打开对应用户的pop并处理逻辑
     * @param rlyt_msg
     * @param position
     */
    private void openUserInfoOptionPop(RelativeLayout rlyt_msg, SocketResponseHeaderBean responseHeaderBean,int position){
        // Inflated with no parent, so the root's layout params are not applied; the popup builder
        // gets the raw view.
        View optionsView = LayoutInflater.from(m_Activity).inflate(R.layout.pop_user_info_options, null);
        // Visibility and click wiring must be set before create() so that the popup measures the
        // final set of options.
        handleLogic(optionsView,responseHeaderBean,position);
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(m_Activity)
                .setView(optionsView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .create();
        // The y offset lifts the popup above the row. Taking 60 for the anchor height and 200 for
        // the popup height gives -270 from the anchor's bottom, which puts the popup's bottom edge
        // 10 px above the row's top.
        mPopWindow.showAsDropDown(rlyt_msg,0,-(rlyt_msg.getHeight()+mPopWindow.getHeight()+10));
    }

    private void handleLogic(View contentView,SocketResponseHeaderBean responseHeaderBean,int position){
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //让pop消失
                if (mPopWindow != null){
                    // Dismissing first closes the popup even when no button listener is
                    // registered.
                    mPopWindow.dissmiss();
                }
                if (onButtonClickListener == null){
                    return;
                }
                // Ids that are not handled, including the separator lines, fall through to default
                // and only close the popup.
                switch (v.getId()){
                    case R.id.rlyt_jin_yan://禁言
                        onButtonClickListener.onClickJinYan(responseHeaderBean,position);
                        break;
                    case R.id.rlyt_lahei://拉黑
                        onButtonClickListener.onClickLaHei(responseHeaderBean,position);
                        break;
                    case R.id.rlyt_set_manager://设置管理
                        onButtonClickListener.onClickSetManager(responseHeaderBean,position);
                        break;
                    case R.id.rlyt_user_main://用户主页
                        onButtonClickListener.onClickUserMain(responseHeaderBean,position);
                        break;
                    default:
                        break;
                }
            }
        };
        //先全部隐藏，下面在根据身份来显示
        contentView.findViewById(R.id.rlyt_set_manager).setVisibility(View.GONE);
        // rlyt_user_main is never hidden, so the user-page option is always offered, while its
        // separator line_user_main only shows for the room owner.
        contentView.findViewById(R.id.line_set_manager).setVisibility(View.GONE);
        contentView.findViewById(R.id.rlyt_jin_yan).setVisibility(View.GONE);
        contentView.findViewById(R.id.line_jin_yan).setVisibility(View.GONE);
        contentView.findViewById(R.id.rlyt_lahei).setVisibility(View.GONE);
        contentView.findViewById(R.id.line_user_main).setVisibility(View.GONE);


        /**
         * 判断是显示哪几种按钮
         * 主播（自己）：显示禁言，拉黑，设为管理员，查看该用户主页
         * 管理员: 显示禁言，拉黑，查看该用户主页
         * 普通用户：查看该用户主页
         */
        if (mIsOpenLive){
            contentView.findViewById(R.id.line_user_main).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rlyt_set_manager).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line_set_manager).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rlyt_lahei).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.rlyt_jin_yan).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.line_jin_yan).setVisibility(View.VISIBLE);
        }else {
            // A viewer who is not the owner gets ban and blacklist only when their own uid is in
            // the manager list; otherwise only the user page is shown. Set-manager is never shown
            // here.
            if (isContainsManagerList( MyApplication.mPreferenceProvider.getUId())){
                //发言消息
                if("2".equals(responseHeaderBean.getMsg().get(0).getMsgtype())){
                    // Chat messages are checked by sender uid, so managers get no moderation
                    // options on their own messages.
                    if (!responseHeaderBean.getMsg().get(0).getUid().equals(MyApplication.mPreferenceProvider.getUId())){
                        contentView.findViewById(R.id.rlyt_lahei).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.line_jin_yan).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.rlyt_jin_yan).setVisibility(View.VISIBLE);
                    }
                }else{
                    //进入直播间
                    CTMessageBean ctMessageBean = JSONUtils.jsonString2Bean(responseHeaderBean.getMsg().get(0).getCt(),CTMessageBean.class);
                    // Other message types need a Ct that parses to a bean with a non-empty id
                    // other than the viewer's before moderation options appear.
                    if (ctMessageBean!=null && !StringUtils.isEmpty(ctMessageBean.getId()) && !ctMessageBean.getId().equals(MyApplication.mPreferenceProvider.getUId())){
                        contentView.findViewById(R.id.rlyt_lahei).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.line_jin_yan).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.rlyt_jin_yan).setVisibility(View.VISIBLE);
                    }
                }

            }
        }



        // Listeners are attached to all four options, even hidden ones; a GONE view cannot be
        // tapped, so visibility alone decides what can be pressed.
        contentView.findViewById(R.id.rlyt_user_main).setOnClickListener(listener);
        contentView.findViewById(R.id.rlyt_set_manager).setOnClickListener(listener);
        contentView.findViewById(R.id.rlyt_lahei).setOnClickListener(listener);
        contentView.findViewById(R.id.rlyt_jin_yan).setOnClickListener(listener);
    }

    /**
     * 设置按钮点击事件
     */
    public interface OnButtonClickListener{
        /**
         * 设为管理的回调
         */
        void onClickSetManager(SocketResponseHeaderBean responseHeaderBean,int position);

        /**
         * 进入用户主页
         */
        void onClickUserMain(SocketResponseHeaderBean responseHeaderBean,int position);

        /**
         * 拉黑用户，并可以选择举报原因
         */
        void onClickLaHei(SocketResponseHeaderBean responseHeaderBean,int position);

        /**
         * 禁言
         */
        void onClickJinYan(SocketResponseHeaderBean responseHeaderBean,int position);
    }
}
