/*
 * Something that can be shown and later dismissed, as dialogs are.
 */
package com.cyneren.wfx.module.view.widget.dialog.share.shareinterface;

public interface Showable {

    void show();

    void dismiss();
}
