/*
 * Sends one request through OkHttp and delivers the parsed reply on the main thread. Builder fixes
 * the url, method, parameters and stored token into an immutable Request. onResponse unpacks code,
 * msg and data on OkHttp's thread, then post closes any loading dialog and calls onSuccess,
 * onError or onFailure.
 */
package com.evnozo.zhongben.http;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evnozo.commoncore.utils.StyledDialogUtils;
import com.evnozo.zhongben.MyApplication;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request: BaseOkHttpClient.newBuilder().url(..).addParam(..).get()/post().build().enqueue(..).
 * The server answers {"code":200,"msg":"..","data":..}; the user is named by the "token" header.
 */
public class BaseOkHttpClient {
    /**
     * One client is shared by every request, so its connection pool and its 15 s connect and 30 s
     * read timeouts apply to all requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * OkHttp calls back on its own threads; this handler moves each answer onto the main looper so
     * callbacks can touch views.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;

    private BaseOkHttpClient(Request request) {
        this.request = request;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Shows the loading dialog while the request runs. */
    public void enqueue(Context context, StringCallBack callBack) {
        // loading returns null for a non-Activity or finishing context, and the request then runs
        // without a dialog.
        Dialog dialog = StyledDialogUtils.getInstance().loading(context);
        send(callBack, dialog);
    }

    public void enqueueNoDialog(Context context, StringCallBack callBack) {
        send(callBack, null);
    }

    private void send(StringCallBack cb, Dialog dialog) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(dialog, () -> cb.onFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code;
                String msg, text;
                try (Response r = response) {
                    JSONObject envelope = JSON.parseObject(r.body().string(), Feature.OrderedField);
                    // A body that parses to null or has no code counts as a failure, not as an
                    // error reply.
                    if (envelope == null || !envelope.containsKey("code")) throw new IOException("no envelope");
                    code = envelope.getIntValue("code");
                    msg = envelope.getString("msg") == null ? "" : envelope.getString("msg");
                    Object data = envelope.get("data");
                    // data goes to the callback as text: a string unchanged, anything else
                    // reserialized with null members kept, and a missing data as an empty string.
                    // For example, data {"a":null} arrives as {"a":null}.
                    text = data == null ? "" : data instanceof String ? (String) data : JSON.toJSONString(data, SerializerFeature.WriteMapNullValue);
                } catch (Exception e) {
                    // Other exceptions, such as a parse failure or a null body, are wrapped so
                    // onFailure always receives an IOException.
                    IOException io = e instanceof IOException ? (IOException) e : new IOException("unreadable response", e);
                    post(dialog, () -> cb.onFailure(call, io));
                    return;
                }
                post(dialog, () -> {
                    // Only code 200 counts as success, passed on as the text "200". Any other code
                    // goes to onError with the server's msg.
                    if (code == 200) cb.onSuccess(String.valueOf(code), text, msg);
                    else cb.onError(code, msg);
                });
            }
        });
    }

    private static void post(Dialog dialog, Runnable answer) {
        MAIN.post(() -> {
            // dismiss ignores a null dialog, so answers to enqueueNoDialog pass through here too.
            StyledDialogUtils.getInstance().dismiss(dialog);
            answer.run();
        });
    }

    public static class Builder {
        private String url;
        /**
         * Defaults to false, so a builder with neither get nor post sends a GET.
         */
        private boolean post;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParam(String key, Object value) {
            // A null value is sent as an empty string. A repeated key keeps its first position but
            // takes the last value.
            params.put(key, value == null ? "" : String.valueOf(value));
            return this;
        }

        /** Parameters travel url-encoded: as the query of a GET, as a form body of a POST. */
        public Builder form() {
            return this;
        }

        public Builder get() {
            post = false;
            return this;
        }

        public Builder post() {
            post = true;
            return this;
        }

        public BaseOkHttpClient build() {
            Request.Builder rb = new Request.Builder();
            // The token is read when build runs, so a token saved later needs a new build. With no
            // provider yet or an empty token, the header is left out.
            String token = MyApplication.mPreferenceProvider == null ? null : MyApplication.mPreferenceProvider.getToken();
            if (token != null && !token.isEmpty()) rb.header("token", token);
            if (post) {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> e : params.entrySet()) body.add(e.getKey(), e.getValue());
                rb.url(url).post(body.build());
            } else {
                // HttpUrl.get throws IllegalArgumentException for a malformed url.
                // addQueryParameter percent-encodes, so a=1 and b set to "x y" give the query
                // a=1&b=x%20y.
                HttpUrl.Builder hb = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) hb.addQueryParameter(e.getKey(), e.getValue());
                rb.url(hb.build()).get();
            }
            return new BaseOkHttpClient(rb.build());
        }
    }
}
