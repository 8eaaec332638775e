/*
 * Listener that receives a number and a code name string.
 */
package com.mivoria.z1.mine.aboutversion.feature;

public interface Callback1 {
    void callback(int num, String codeName);
}
