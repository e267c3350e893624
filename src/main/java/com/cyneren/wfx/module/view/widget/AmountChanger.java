/*
 * A numeric stepper with a minus trigger, an editable number and a plus trigger, inflated from
 * view_digital_regulator into this RelativeLayout. The value lives in current_digital_value and is
 * bounded by min_value and max_value. Clicks step it by one, typed text is parsed back into it by
 * afterTextChanged, and setMin_value/setMax_value re-clamp the shown text through
 * checkValueCorrectness. After a change the trigger backgrounds are refreshed and the delegate
 * receives position and the new value. The widget's own writes detach the text watcher around
 * setText, so one change gives one callback.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.comm.EditTextUtil;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.logic.SkinResourceUtil;

public class AmountChanger extends RelativeLayout implements View.OnClickListener, TextWatcher{

    /**
     * 左箭头
     */
    private TextView tv_reduce_trigger;

    /**
     * 右箭头
     */

    private TextView tv_increase_trigger;

    /**
     * 数值显示
     */
    private EditText tv_digital_value;

    /**
     * Button states and delegate callbacks read this field, not the EditText text.
     */
    private long current_digital_value=0;

    private int min_value = 0;

    /**
     * Inclusive upper bound; checkCanAdd tests strictly below it, so ++ never passes it, even at
     * the Long.MAX_VALUE default.
     */
    private long max_value = Long.MAX_VALUE;

    /**
     * Handed back unchanged in every delegate callback, so one listener can tell many rows apart.
     */
    private int position;

    public interface DigitalRegulatorDelegate{
        /**
         * Receives the caller-supplied position and the new value.
         */
        void onDigitalValueChanged(int position,long value);
    }

    /**
     * Null until set; both callback sites check for null, so the widget runs without a listener.
     */
    private DigitalRegulator.DigitalRegulatorDelegate digitalRegulatorDelegate;

    public void setDigitalRegulatorDelegate(DigitalRegulator.DigitalRegulatorDelegate digitalRegulatorDelegate) {
        this.digitalRegulatorDelegate = digitalRegulatorDelegate;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public EditText getTvNumber(){
        return tv_digital_value;
    }


    public AmountChanger(Context context,AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this widget, so the
        // findViewById calls below search its own children.
        View view = layoutInflater.inflate(R.layout.view_digital_regulator,this);
        tv_reduce_trigger = (TextView)view.findViewById(R.id.tv_reduce_trigger);
        tv_increase_trigger = (TextView)view.findViewById(R.id.tv_plus_trigger);
        tv_digital_value  = (EditText)view.findViewById(R.id.tv_digital_value);
        tv_increase_trigger.setOnClickListener(this);
        tv_reduce_trigger.setOnClickListener(this);
        tv_digital_value.addTextChangedListener(this);
    }

    private void showRangeError( boolean is_add){
        int errorRes =  is_add ?R.string.err_cant_add_more:R.string.err_cant_reduce;
        ToastUtil.showMessage(tv_digital_value.getContext(), errorRes);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs on every edit, including setText calls made while the watcher is attached
        // (setNumberAndCheck, setDefaultNumber). The parsed value is stored without clamping; only
        // checkValueCorrectness enforces the bounds.
        EditTextUtil.filterInvalidValue(tv_digital_value);
        setCurrent_digital_value(Utils.str2Long(tv_digital_value.getText().toString()));
        updateBlockBackGround();
        System.out.println("after text changed  call back");
        onCallBack();
    }

    public void checkValueCorrectness(boolean show_error){
        boolean is_over_range = false;
        boolean is_above_max_value =false;
        // Max is tested before min, so if min exceeds max the value clamps to max. Example: max 5,
        // text "8" → text rewritten to "5", actuallyValue 5.
        long actuallyValue = Utils.str2Long(tv_digital_value.getText().toString());
        if(actuallyValue>max_value){
            is_above_max_value = true;
            is_over_range = true;
            actuallyValue = max_value;
            // Detaching the watcher keeps the rewrite from re-entering afterTextChanged and firing
            // a second callback.
            tv_digital_value.removeTextChangedListener(this);
            tv_digital_value.setText(String.valueOf(max_value));
            tv_digital_value.addTextChangedListener(this);
        }
        else if(actuallyValue <min_value){
            is_over_range = true;
            actuallyValue = min_value;
            tv_digital_value.removeTextChangedListener(this);
            tv_digital_value.setText(String.valueOf(min_value));
            tv_digital_value.addTextChangedListener(this);
        }

        if(is_over_range && show_error){
            // Over the max shows the cannot-add message, under the min the cannot-reduce one.
            showRangeError( is_above_max_value? true:false);
        }

        System.out.println("current_digital_value====>"+current_digital_value);
        System.out.println("actuallyValue=====>"+actuallyValue);
        boolean needCallBack = false;
        // Only a real change notifies, so re-validating an in-range value is silent.
        if(current_digital_value!=actuallyValue){
            System.out.println("needCallBack");
            current_digital_value = actuallyValue;
            needCallBack = true;
        }
        if(digitalRegulatorDelegate!=null&&needCallBack){
            onCallBack();
        }

        updateBlockBackGround();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_plus_trigger:
                increase();
                break;

            case R.id.tv_reduce_trigger:
                subtract();
                break;
        }
    }

    private void onCallBack() {
        updateBlockBackGround();
        if(digitalRegulatorDelegate!=null){
            digitalRegulatorDelegate.onDigitalValueChanged(position,current_digital_value);
        }
    }

    /**
     * Plus looks active while below max, minus while above min; at a bound the gray drawable
     * matches a click that will only show the range toast.
     */
    private void updateBlockBackGround(){
        /**
         *  设置背景图
         */
        tv_increase_trigger.setBackground(SkinResourceUtil.getDrawable(current_digital_value < max_value ? R.drawable.plus_red : R.drawable.plus_gray));
        tv_reduce_trigger.setBackground(SkinResourceUtil.getDrawable(current_digital_value > min_value ? R.drawable.less_red : R.drawable.less_gray));
    }

    /**
     * Clamps, then writes with the watcher attached, so afterTextChanged stores the value and
     * notifies the delegate. Example: min 1, number 0 → text "1".
     */
    public void setNumberAndCheck(long number){

        if(number<min_value){
            number = min_value;
        }else if(number>max_value){
            number = max_value;
        }
        setNumberText(String.valueOf(number));
    }


    public long getCurrent_digital_value() {
        return current_digital_value;
    }

    public AmountChanger setCurrent_digital_value(long current_digital_value) {
        this.current_digital_value = current_digital_value;
        return this;
    }

    private void setNumberText(String number){
        tv_digital_value.setText(number);
        int pos = tv_digital_value.getText().length();
        // Cursor goes to the end so further typing appends.
        tv_digital_value.setSelection(pos);
    }

    /**
     * The field is set before the text and the watcher stays attached, so afterTextChanged still
     * runs and notifies; no clamping is done.
     */
    public void setDefaultNumber(long number){
        this.current_digital_value = number;
        setNumberText(String.valueOf(current_digital_value));
    }

    private void increase(){

        if(checkCanAdd(current_digital_value)){
            current_digital_value ++;
            tv_digital_value.removeTextChangedListener(this);
            setNumberText(String.valueOf(current_digital_value));
            tv_digital_value.addTextChangedListener(this);
            // Called by hand because the watcher was detached during setText.
            onCallBack();
        }else{
            showRangeError(true);
        }
    }

    private void subtract(){

        if(checkCanReduce(current_digital_value)){
            current_digital_value--;
            tv_digital_value.removeTextChangedListener(this);
            setNumberText(String.valueOf(current_digital_value));
            tv_digital_value.addTextChangedListener(this);
            onCallBack();
        }else{
            showRangeError(false);
        }
    }

    private boolean checkCanReduce(long value){
        if(value>min_value) {
            return true;
        }
        return false;
    }

    private boolean checkCanAdd(long value){
        if(value<max_value)
            return  true;
        return false;
    }

    /**
     * A min above the current max becomes 0, then the shown value is re-clamped without a toast.
     * Example: max 10, setMin_value(15) → min 0.
     */
    public void setMin_value(int min_value) {
        this.min_value = min_value;
        if(this.min_value>max_value){
            this.min_value = 0;
        }
        checkValueCorrectness(false);
    }

    public void setMax_value(long max_value) {
        // A max of zero or below collapses both bounds to 0, so re-validation forces the value to
        // 0. Example: setMax_value(-3) → max 0, min 0.
        this.max_value = max_value;
        if(this.max_value<=0){
            this.min_value = 0;
        }
        if(this.max_value<=0){
            this.max_value = 0;
        }
        checkValueCorrectness(false);
    }
}
