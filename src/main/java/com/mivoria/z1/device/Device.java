/*
 * Declares a single static native method that takes an int array and returns an int.
 */
package com.mivoria.z1.device;

public class Device {

    public static native int HBioctlGetArcGroupNum(int[] num);
}
