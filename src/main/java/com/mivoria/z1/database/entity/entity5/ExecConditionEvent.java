/*
 * Carries one AutomationEntity.DataBean.ExecConditionsBean together with an int position, both
 * fixed at construction; getMsg returns the bean and getPosotion returns the position unchanged.
 */
package com.mivoria.z1.database.entity.entity5;

public class ExecConditionEvent {
    private AutomationEntity.DataBean.ExecConditionsBean mConditionsBean;
    private int mPosition;

    public ExecConditionEvent(AutomationEntity.DataBean.ExecConditionsBean conditionsBean, int position) {
        this.mConditionsBean = conditionsBean;
        this.mPosition = position;
    }

    public AutomationEntity.DataBean.ExecConditionsBean getMsg() {
        return this.mConditionsBean;
    }

    public int getPosotion() {
        return this.mPosition;
    }
}
