package com.evnozo.zhongben;

import android.content.Intent;

import com.evnozo.commoncore.utils.JSONUtils;
import com.evnozo.zhongben.ui.activity.LookLiveActivity;
import com.evnozo.zhongben.ui.activity.OpenLiveActivity;
import com.evnozo.zhongben.ui.bean.LiveHomePageBean;
import com.evnozo.zhongben.ui.fragment.LookLiveFragment;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The HTML5+ plug-in the page calls (registered in assets/data/dcloud_properties.xml). The page's
 * webview and callback id are kept so the live screens can call the page back through JSUtil.
 */
public class PGPlugintest extends StandardFeature {

    public static IWebview mWebview;
    public static String mCallBackID;

    /**
     * 观看直播. array: callback id, lives id, user info {uid, nickname, token}.
     */
    public void lookLive(IWebview pWebview, JSONArray array) {
        keepPage(pWebview, array);
        Intent intent = new Intent(pWebview.getActivity(), LookLiveActivity.class);
        intent.putExtra(LookLiveFragment.USER_ID, array.optString(1));
        pWebview.getActivity().startActivity(intent);
    }

    /**
     * 开启直播. array: callback id, room JSON (LiveHomePageBean), user info {uid, nickname, token}.
     */
    public void openLive(IWebview pWebview, JSONArray array) {
        keepPage(pWebview, array);
        Intent intent = new Intent(pWebview.getActivity(), OpenLiveActivity.class);
        intent.putExtra("model", JSONUtils.jsonString2Bean(array.optString(1), LiveHomePageBean.class));
        pWebview.getActivity().startActivity(intent);
    }

    private static void keepPage(IWebview pWebview, JSONArray array) {
        mWebview = pWebview;
        mCallBackID = array.optString(0);
        JSONObject user = array.optJSONObject(2);
        if (user != null) {
            MyApplication.mPreferenceProvider.setUId(user.optString("uid"));
            MyApplication.mPreferenceProvider.setUserName(user.optString("nickname"));
            MyApplication.mPreferenceProvider.setToken(user.optString("token"));
        }
    }
}
