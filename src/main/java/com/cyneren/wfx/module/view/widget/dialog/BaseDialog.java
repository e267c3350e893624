package com.cyneren.wfx.module.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * A dialog showing one layout in the given theme. Subclasses place it by changing getParams()
 * before it is shown.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int layoutRes, int themeRes) {
        super(context, themeRes);
        setContentView(layoutRes);
    }

    public WindowManager.LayoutParams getParams() {
        return getWindow().getAttributes();
    }
}
