/*
 * Pairs a list of house data beans with an int position, both fixed at construction.
 */
package com.mivoria.z1.database.entity.entity5;

import com.mivoria.z1.createfamily.HouseEntity;

import java.util.ArrayList;
import java.util.List;

public class AddHouseEvent {
    /**
     * The constructor always replaces this empty list, so getMsg returns the passed list itself,
     * even null.
     */
    private List<HouseEntity.DataBean> beanList = new ArrayList<>();
    private int mPosition;

    public AddHouseEvent(List<HouseEntity.DataBean> beans, int position) {
        this.beanList = beans;
        this.mPosition = position;
    }

    public List<HouseEntity.DataBean> getMsg() {
        return this.beanList;
    }

    public int getPosotion() {
        return this.mPosition;
    }
}
