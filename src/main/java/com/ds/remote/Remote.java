/*
 * Plain holder for the last-used favorite, device and group, saved by Settings.
 */
package com.ds.remote;

public class Remote {
	int favorite_id;
	String brand_name;
	int device;
	int group;
}
