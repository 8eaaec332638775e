/*
 * Pairs one automation actions bean with an int position; both are set only in the constructor and
 * read back through getMsg and getPosotion.
 */
package com.mivoria.z1.database.entity.entity5;

public class ActionEvent {
    private AutomationEntity.DataBean.ActionsBean mActionBean;
    private int mPosition;

    public ActionEvent(AutomationEntity.DataBean.ActionsBean actionsBean, int position) {
        this.mActionBean = actionsBean;
        this.mPosition = position;
    }

    public AutomationEntity.DataBean.ActionsBean getMsg() {
        return this.mActionBean;
    }

    public int getPosotion() {
        return this.mPosition;
    }
}
