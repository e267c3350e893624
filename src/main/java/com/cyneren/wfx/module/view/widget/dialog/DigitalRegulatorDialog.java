/*
 * A full-width, centred dialog holding a number field with minus and plus buttons, plus Cancel and
 * OK. Before showing it, the caller sets the item and child indexes, the listener and a start
 * value. The step buttons read the field text and write it back. OK closes the dialog and then
 * reports the field's parsed value with those indexes, while Cancel only closes it.
 */
package com.cyneren.wfx.module.view.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.Utils;

/**
 * Lets the user type or step a quantity. OK reports it with the item and child indexes the caller
 * set; range checks are the caller's.
 */
public class DigitalRegulatorDialog extends BaseDialog implements View.OnClickListener {

    public interface IChangeDigitalRegulator {
        void onNumberChanged(int itemIndex, int childIndex, long number);
    }

    private EditText numberEt;
    /**
     * This dialog only passes the two indexes back unchanged with the result; both start at 0.
     */
    private int itemIndex;
    private int childIndex;
    private IChangeDigitalRegulator mChangeDigitalRegulator;

    public DigitalRegulatorDialog(Context context) {
        super(context, R.layout.dialog_digital_regulator_input, R.style.MyDialog);
        WindowManager.LayoutParams params = getParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        numberEt = (EditText) findViewById(R.id.tv_digital_value);
        findViewById(R.id.tv_reduce_trigger).setOnClickListener(this);
        findViewById(R.id.tv_plus_trigger).setOnClickListener(this);
        findViewById(R.id.digitalDialogCancelBtn).setOnClickListener(this);
        findViewById(R.id.digitalDialogOkBtn).setOnClickListener(this);
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setmChangeDigitalRegulator(IChangeDigitalRegulator changeDigitalRegulator) {
        this.mChangeDigitalRegulator = changeDigitalRegulator;
    }

    public void setDefaultNumber(long number) {
        setNumber(number);
    }

    /**
     * The field is read fresh each time, so typed edits count; parsing is left to Utils.str2Long.
     */
    private long getNumber() {
        return Utils.str2Long(numberEt.getText().toString());
    }

    private void setNumber(long number) {
        numberEt.setText(String.valueOf(number));
        // Moves the cursor to the end so further typing appends.
        numberEt.setSelection(numberEt.length());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reduce_trigger) {
            // Minus stops at 0: from 1 it goes to 0, and from 0 it stays.
            if (getNumber() > 0) {
                setNumber(getNumber() - 1);
            }
        } else if (id == R.id.tv_plus_trigger) {
            // Plus has no upper bound here.
            setNumber(getNumber() + 1);
        } else if (id == R.id.digitalDialogOkBtn) {
            // Closes first, then reports the field's value as it stands, with the stored indexes.
            dismiss();
            if (mChangeDigitalRegulator != null) {
                mChangeDigitalRegulator.onNumberChanged(itemIndex, childIndex, getNumber());
            }
        } else {
            // Any other click, which is the Cancel button, closes without reporting.
            dismiss();
        }
    }
}
