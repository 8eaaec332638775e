/*
 * Keeps the infrared library's shared state in static fields and declares its native entry points.
 * HBioctl runs the operation named by an OPERATION ordinal with a parameter object.
 * get_default_device_type picks the starting device from Public's group library setting.
 */
package com.ds.remote;

/**
 * The infrared code library. The HBioctl calls are implemented in native code (HbgRemoteComm,
 * Arc_Ide, Arc_proc), so the caller loads those libraries before using them; the state below is
 * shared between the library calls and the screens that drive them.
 */
public class Device {

	static public enum DEVICE_TYPE
	{
		C_ATV_DEVICE,
		C_CTV_DEVICE
	}

	/**
	 * HBioctl takes the ordinal of one of these.
	 */
	static public enum OPERATION
	{
		/**
		 * Declaration order fixes the ordinals HBioctl receives, so inserting or reordering
		 * constants changes which native operation runs.
		 */
		HB_IOCTL_INIT,
		HB_IOCTL_TIMER,
		HB_IOCTL_TIMER100,
		HB_IOCTL_TIMER500,
		HB_IOCTL_RX_PRO,
		HB_IOCTL_ARC_IRRX
	}

	public final static int LEN_NONE = 0;
	public final static int LEN_OK = 1;
	public final static int LEN_ERROR = 2;
	public final static int LENTIMEOUT = 3;

	public static int m_device;
	public static int m_group;
	public static int m_keyval;
	public static int m_arc_group;
	public static int m_arc_group_1;
	public static int m_arc_group_2;
	public static int m_arc_group_3;

	public static boolean b_learn_mode = false;
	public static boolean b_recognition_mode = false;

	/**
	 * The device a first run starts on depends on the group library: asia starts on the analog TV
	 * library, america on the cable one.
	 */
	public static DEVICE_TYPE get_default_device_type()
	{
		if (Public.group_library == Public.GROUP_LIBRARY.america)
			return Public.DEFAULT_DEVICE_TYPE_AMERICA;
		return Public.DEFAULT_DEVICE_TYPE_ASIA;
	}

	/**
	 * operation is an int, so callers pass an OPERATION constant's ordinal(). Per the holder
	 * classes' comments, param is a type_CUR_group for HB_IOCTL_INIT and a type_updatatime for the
	 * 500 ms tick.
	 */
	public static native int HBioctl(int operation, Object param);

	/**
	 * The caller allocates num and the native code fills it.
	 */
	public static native int HBioctlGetArcGroupNum(int[] num);

	public static native tagSerialPortRx get_RemoteRxData();
}
