package com.mivoria.z1.listener;

/**
 * <功能描述> 头部title点击接口 包括返回 功能1 功能2
 */
public interface OnTitleItemClickListener {
    void onBack();

    /**
     * Back, function one and function two each have their own callback.
     */
    void onFunction();

    void onFunctionText();
}
