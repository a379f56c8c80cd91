package com.evnozo.zhongben.http;

import java.io.IOException;

import okhttp3.Call;

/**
 * Answers of BaseOkHttpClient, on the main thread: onSuccess for code 200 (data is the envelope's
 * "data" as text, "" when missing), onError for any other code, onFailure for network errors and
 * unreadable bodies.
 */
public abstract class StringCallBack {
    public abstract void onSuccess(String code, String data, String msg);

    public abstract void onError(int code, String msg);

    public abstract void onFailure(Call call, IOException e);
}
