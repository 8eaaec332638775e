/*
 * Listener that receives a position index and a list of BaseModelEntity.DataBean items.
 */
package com.mivoria.z1.mine.aboutversion.feature;

import com.mivoria.z1.database.entity.entity5.BaseModelEntity;

import java.util.List;

public interface Callback2 {
    void callback(int mPositon, List<BaseModelEntity.DataBean> dataBeans);
}
