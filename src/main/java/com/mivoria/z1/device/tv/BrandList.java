/*
 * Holds brand entries in a public mutable list that callers read and fill directly; it starts
 * empty and has no other state.
 */
package com.mivoria.z1.device.tv;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌列表: the brands of the infrared code library with the code groups of each. The brand
 * table ships with the library's native part (see com.ds.remote.Device), which is not here, so
 * the list starts empty and the air-conditioner list offers only "全部品牌" (every group).
 */
public class BrandList {
    public List<Brand> arc = new ArrayList<>();
}
