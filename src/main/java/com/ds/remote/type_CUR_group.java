/*
 * A plain mutable holder of one short group number per device kind, filled by the caller before
 * the init call.
 */
package com.ds.remote;

/**
 * The code group chosen for each kind of device, handed to the library with HB_IOCTL_INIT.
 */
public class type_CUR_group {
	public short group_arc;
	public short group_atv;
	public short group_aux;
	public short group_ctv;
	public short group_dvb;
	public short group_dvd;
	public short group_stb;
}
