package com.evnozo.zhongben.http;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Like StringCallBack, with the data handed over as T (the text itself for String, else parsed). */
public abstract class BaseCallBack<T> extends StringCallBack {
    public abstract void onSuccess(T data, String msg);

    @Override
    @SuppressWarnings("unchecked")
    public final void onSuccess(String code, String data, String msg) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        onSuccess(type == String.class ? (T) data : JSON.parseObject(data, type), msg);
    }
}
