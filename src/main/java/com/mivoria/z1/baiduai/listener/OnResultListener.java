package com.mivoria.z1.baiduai.listener;

import com.mivoria.z1.baiduai.exception.UnitError;

/**
 * Request callbacks: T is the parsed result type, with a raw string form and an error form.
 */
public interface OnResultListener<T> {

    /**
     * 正确结果回调
     *
     * @param result T 模板类
     */
    void onResult(T result);


    /**
     * 正确结果回调（字符串）
     *
     * @param result 结果字符串
     */
    void onStringResult(String result);

    /**
     * 错误结果回调
     * @param error 错误信息
     */
    void onError(UnitError error);
}
