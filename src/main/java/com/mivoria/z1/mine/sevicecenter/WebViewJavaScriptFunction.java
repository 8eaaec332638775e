/*
 * Declares a single callback, onJsFunctionCalled, that receives one String tag.
 */
package com.mivoria.z1.mine.sevicecenter;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);
}
