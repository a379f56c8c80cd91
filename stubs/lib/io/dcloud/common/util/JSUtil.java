// Stands in for the HTML5+ host's io.dcloud.common.util.JSUtil (io.dcloud, not served).
package io.dcloud.common.util;

import io.dcloud.common.DHInterface.IWebview;

import org.json.JSONArray;

public final class JSUtil {
    public static final int OK = 1;

    private JSUtil() {
    }

    /** Hands the result to the page's callback; without a page (none called the plug-in) there is no one to tell. */
    public static void execCallback(IWebview webview, String callbackId, JSONArray message, int status, boolean keepCallback) {
        if (webview != null) {
            webview.onCallback(callbackId, message, status, keepCallback);
        }
    }
}
