// Stands in for the HTML5+ host's io.dcloud.common.DHInterface.IWebview (io.dcloud, not served).
package io.dcloud.common.DHInterface;

import android.app.Activity;

import org.json.JSONArray;

/** The page that called a plug-in; the host implements it. */
public interface IWebview {
    Activity getActivity();

    /** Delivers a plug-in's result to the page's callback (the host's side of JSUtil.execCallback). */
    void onCallback(String callbackId, JSONArray message, int status, boolean keepCallback);
}
