/*
 * Pairs one trigger-condition bean with an int position, both set in the constructor and read back
 * through getMsg and getPosotion.
 */
package com.mivoria.z1.database.entity.entity5;

/**
 * No setters exist, so changing either value means building a new instance.
 */
public class TriggerConditionEvent {
    private AutomationEntity.DataBean.TriggerConditionsBean mConditionsBean;
    private int mPosition;

    public TriggerConditionEvent(AutomationEntity.DataBean.TriggerConditionsBean conditionsBean, int position) {
        this.mConditionsBean = conditionsBean;
        this.mPosition = position;
    }

    public AutomationEntity.DataBean.TriggerConditionsBean getMsg() {
        return this.mConditionsBean;
    }

    public int getPosotion() {
        return this.mPosition;
    }
}
