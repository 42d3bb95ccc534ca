/*
 * Wraps one request's data of any type, together with an ad view handle set later through
 * setHandle. The handle is only stored here.
 */
package com.obraren.sceneadsdk.vloveplaycore.beans;

import com.obraren.sceneadsdk.vloveplaycore.VLovePlayAdViewHandle;

/**
 * 请求结果：数据及其广告视图管理
 */
public class BaseResult<T> {
    private final T data;
    private VLovePlayAdViewHandle handle;

    public BaseResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setHandle(VLovePlayAdViewHandle handle) {
        this.handle = handle;
    }
}
