/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.mivoria.z1.device;

public class DeviceActivity {


}
