package com.mivoria.z1.fragment.scene.treerecyclerview.base;

/**
 * Common base of the beans shown as rows of the device tree (address, gateway and device beans).
 */
public class BaseItemData {
}
