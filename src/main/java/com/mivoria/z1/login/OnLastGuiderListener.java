/*
 * Single-method callback contract; implementers react when onCallBack is invoked.
 */
package com.mivoria.z1.login;

public interface OnLastGuiderListener {

	void onCallBack();

}
