/*
 * Used by SaveCodeDialog: 1 for confirm or 0 for cancel, plus the name and model text.
 */
package com.mivoria.z1.mine.aboutversion.feature;

public interface Callback3 {
    void callback(int num, String codeName, String model);
}
