/*
 * Single-method callback that receives a boolean state through onSwitched.
 */
package com.zt.e2g.dev.view;

public interface OnSwitchListener {

	void onSwitched(boolean state);
}
