package com.cyneren.wfx.module.ylbaseWebView;

/**
 * The web page of the 选好货 (goods) tab of the platform main screen: back only walks back through the page,
 * it never closes the main screen.
 */
public class YLMainWebViewFragment extends YLBaseWebViewFragment {

    @Override
    protected void onClose() {
        goBack();
    }
}
