/*
 * Listener that receives a number, model and name strings, and a list of nested SettingsBean
 * items.
 */
package com.mivoria.z1.mine.aboutversion.feature;

import com.mivoria.z1.database.entity.entity5.NewModelSetEntity;

import java.util.List;

public interface Callback4 {
    void callback(int num, String model, String name, List<NewModelSetEntity.DataBean.ModeAiDevicesBean.ControlsBean.SettingsBean> settings);
}
