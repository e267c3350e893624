package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quantity stepper under the name the layouts and adapters use; AmountChanger does the work
 * and declares DigitalRegulatorDelegate.
 */
public class DigitalRegulator extends AmountChanger {

    public DigitalRegulator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes the number into the field, then clamps it into range like a typed value, with the
     * range toast when show_error is true.
     */
    public void setNumberAndCheck(long number, boolean show_error) {
        getTvNumber().setText(String.valueOf(number));
        checkValueCorrectness(show_error);
    }
}
