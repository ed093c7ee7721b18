/*
 * Callback contract with one method that receives a string tag and returns nothing.
 */
package com.talvinex.x5.utils;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
