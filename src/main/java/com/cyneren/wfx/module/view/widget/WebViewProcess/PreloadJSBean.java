/*
 * Holds a url and a callback made of answer and func strings, as public fields.
 */
package com.cyneren.wfx.module.view.widget.WebViewProcess;

public class PreloadJSBean {
    public String url;
    public Callback callback;

    public static class Callback {
        public String answer;
        public String func;
    }
}
