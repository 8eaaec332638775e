/*
 * Receives up, click and long-click events, each with the FanItem concerned.
 */
package com.mivoria.z1.device.tv;

public interface OnFanItemClickListener {
	void onUp(FanItem fanItem);
	void onFanClick(FanItem fanItem);
	void onFanLongClick(FanItem fanItem);
}
