/*
 * An event type with no fields; only its class is meaningful.
 */
package com.cyneren.wfx.module.view.widget.dialog.share;

public class ShareResumeEvent {
}
