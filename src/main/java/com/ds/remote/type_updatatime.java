/*
 * A plain holder of a short group with a byte-sized hour and minute.
 */
package com.ds.remote;

/**
 * The air-conditioner group and the wall clock, handed to the library on every 500 ms tick.
 */
public class type_updatatime {
	public short arc_group;
	public byte clk_hour;
	public byte clk_min;
}
