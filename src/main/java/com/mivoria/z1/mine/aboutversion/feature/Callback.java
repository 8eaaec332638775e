package com.mivoria.z1.mine.aboutversion.feature;

//回调接口
public interface Callback {
    //返回被点击按钮的序号
    void callback(int btn);
}
