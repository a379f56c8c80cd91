/*
 * Keeps the user's id, name and token in one private SharedPreferences file. Each getter gives an
 * empty string when the value is absent. Each setter writes with apply, which saves in the
 * background without waiting.
 */
package com.evnozo.zhongben;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's id, name and token (sent as the HTTP header "token"). */
public class PreferenceProvider {
    private final SharedPreferences sp;

    public PreferenceProvider(Context context) {
        // Every instance opens the same named file, so all instances see the same values.
        sp = context.getSharedPreferences("zhongben_user", Context.MODE_PRIVATE);
    }

    public String getUId() { return sp.getString("uid", ""); }

    public void setUId(String uid) { sp.edit().putString("uid", uid).apply(); }

    public String getUserName() { return sp.getString("user_name", ""); }

    public void setUserName(String name) { sp.edit().putString("user_name", name).apply(); }

    public String getToken() { return sp.getString("token", ""); }

    public void setToken(String token) { sp.edit().putString("token", token).apply(); }
}
