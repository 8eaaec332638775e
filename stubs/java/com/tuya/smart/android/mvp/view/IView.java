// Stand-in for the Tuya SDK, which no registry serves: the type every screen of its MVP helpers
// implements.
package com.tuya.smart.android.mvp.view;

public interface IView {
}
