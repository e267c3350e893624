package com.cyneren.wfx.module.view.widget.WebViewProcess;

import java.util.List;

/**
 * The data a page passes with a bridge call.
 */
public class JSDataBean {
    public String url;
    public String action;
    public String pageType;
    public List<String> imageUrls;
    public int selectIndex;
    public List<Buttons> buttons;

    public static class Buttons {
        public String title;
        public String action;
    }
}
