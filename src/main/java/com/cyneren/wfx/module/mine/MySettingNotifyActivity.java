/*
 * Shows and edits a shop's notification settings: a list of per-event entries is loaded from the
 * server for the shop id kept in preferences, alongside two local-only switches for sound and
 * vibration. initView binds the views and restores the local switches, then requests the settings;
 * the reply handled under code 4020 replaces listdata, and setStatus draws from it the shop-wide
 * push and SMS switches, each event's push checkbox and each event's SMS dot. Tapping an event row
 * puts the matching entry in the static bean_cur and opens MySettingNotifySetActivity, which
 * changes that same object, so the setStatus call in onResume shows those changes without a new
 * request. Toggling a shop-wide switch sends a save request, and the reply handled under code 4021
 * copies the switch states onto the entries.
 */
package com.cyneren.wfx.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.SettingNotify;
import com.cyneren.wfx.module.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The interface is served only for the sound and vibration boxes; the two server-backed switches
 * get their own anonymous listeners once settings arrive.
 */
public class MySettingNotifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {


    /**
     * The first two boxes mirror the shop-wide push and SMS flags, the next six show each event's
     * push flag, and the last two hold local sound and vibration preferences.
     */
    CheckBox cb_check_phone_notify;
    CheckBox cb_check_sms_notify;
    CheckBox cb_customer_new_order;
    CheckBox cb_customer_pay;
    CheckBox cb_big_b_send;
    CheckBox cb_big_b_update;
    CheckBox cb_small_b_check;
    CheckBox cb_withdraw_notify;
    CheckBox cb_message_notice;
    CheckBox cb_message_vibration;


    MySettingNotifyActivity activity=this;

    /**
     * Holds the entries from the last settings reply; while it is empty, redict2Setting does
     * nothing and setStatus returns at once.
     */
    List<SettingNotify.Notify_setting_arrEntity> listdata=new ArrayList<>();
    /**
     * Passes the chosen entry to MySettingNotifySetActivity, which reads it in its initView; that
     * screen keeps a reference to the same object, so flags it sets are seen here.
     */
    public static SettingNotify.Notify_setting_arrEntity bean_cur;
    /**
     * Tapping one of these rows opens the detail screen for that row's event.
     */
    RelativeLayout layout_customer_new_order;
    RelativeLayout layout_customer_pay;
    RelativeLayout layout_big_b_send;
    RelativeLayout layout_big_b_update;
    RelativeLayout layout_small_b_check;
    RelativeLayout layout_withdraw_notify;//提现通知

    //小黄点
    ImageView iv_customer_new_order;
    /**
     * Each dot is shown when its event's SMS flag is 1 and hidden otherwise.
     */
    ImageView iv_customer_pay;
    ImageView iv_big_b_send;
    ImageView iv_big_b_update;
    ImageView iv_small_b_check;
    ImageView iv_withdraw_notify;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_setting_notify;
    }

    @Override
    protected void initView() {
        super.initView();
        TextView tv_bar_title=(TextView)findViewById(R.id.tv_bar_title);
        TextView tv_bar_right_title=(TextView)findViewById(R.id.tv_bar_right_title);
        tv_bar_title.setText("提醒通知设置");
        tv_bar_right_title.setText("");
        cb_check_phone_notify=(CheckBox)findViewById(R.id.cb_check_phone_notify);//手机提示
        cb_check_sms_notify=(CheckBox)findViewById(R.id.cb_check_sms_notify);
        cb_customer_new_order=(CheckBox)findViewById(R.id.cb_customer_new_order);
        cb_customer_pay=(CheckBox)findViewById(R.id.cb_customer_pay);
        cb_big_b_send=(CheckBox)findViewById(R.id.cb_big_b_send);
        cb_big_b_update=(CheckBox)findViewById(R.id.cb_big_b_update);
        cb_small_b_check=(CheckBox)findViewById(R.id.cb_small_b_check);
        cb_withdraw_notify=(CheckBox)findViewById(R.id.cb_withdraw_notify);//提现通知


        cb_message_notice = (CheckBox) findViewById(R.id.cb_message_notice);//声音提醒
        cb_message_vibration = (CheckBox) findViewById(R.id.cb_message_vibration);//震动提醒

        //小黄点
        iv_customer_new_order=(ImageView)findViewById(R.id.iv_customer_new_order);
        iv_customer_pay=(ImageView)findViewById(R.id.iv_customer_pay);
        iv_big_b_send=(ImageView)findViewById(R.id.iv_big_b_send);
        iv_big_b_update=(ImageView)findViewById(R.id.iv_big_b_update);
        iv_small_b_check=(ImageView)findViewById(R.id.iv_small_b);
        iv_withdraw_notify=(ImageView)findViewById(R.id.iv_withdraw_notify);


        layout_customer_new_order=(RelativeLayout)findViewById(R.id.layout_customer_new_order);//新订单提示
        layout_customer_pay=(RelativeLayout)findViewById(R.id.layout_customer_pay);
        layout_big_b_send=(RelativeLayout)findViewById(R.id.layout_big_b_send);
        layout_big_b_update=(RelativeLayout)findViewById(R.id.layout_big_b_update);
        layout_small_b_check=(RelativeLayout)findViewById(R.id.layout_small_b_check);
        layout_withdraw_notify=(RelativeLayout)findViewById(R.id.layout_withdraw_notify);


        // The six event_type strings passed here must match the server's values exactly; setStatus
        // and the detail screen's title lookup compare against the same strings.
        layout_customer_new_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redict2Setting("create_trade");
            }
        });
        layout_customer_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redict2Setting("trade_paid");
            }
        });
        layout_big_b_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redict2Setting("supplier_fulfill");
            }
        });
        layout_big_b_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redict2Setting("supplier_new_product");
            }
        });
        layout_small_b_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redict2Setting("bshop_auth");
            }
        });
        layout_withdraw_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redict2Setting("withdraw");
            }
        });


        // The stored values are applied before the listeners are attached, so restoring them does
        // not write them straight back to preferences.
        initDefaultObserverConfig();
        cb_message_notice.setOnCheckedChangeListener(this);
        cb_message_vibration.setOnCheckedChangeListener(this);
        // Only sends the request; the list is filled later in onResponseSuccess.
        requestNetDate_setting_get();
    }



    /**
     * 初始化提醒配置
     */
    private void initDefaultObserverConfig() {
        PreferenceUtil preference = PreferenceUtil.getInstance();
        cb_message_notice.setChecked(preference.isSoundObServer());
        cb_message_vibration.setChecked(preference.isVibrationObServer());
    }
    /**
     * Writes the new state straight to local preferences; no server request is made for these two
     * boxes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PreferenceUtil preference = PreferenceUtil.getInstance();

        switch (buttonView.getId()) {
            case R.id.cb_message_notice:
                preference.setSoundObServer(isChecked);
                break;
            case R.id.cb_message_vibration:
                preference.setVibrationObServer(isChecked);
                break;

        }

    }






    /**
     * Searches linearly for the first entry whose event_type matches; if the list is empty or
     * holds no such event, the tap does nothing. bean_cur must be set before startActivity because
     * the opened screen reads it during setup.
     */
    void redict2Setting(String type){
        for(int pos=0;pos<listdata.size();pos++){
            SettingNotify.Notify_setting_arrEntity bean=listdata.get(pos);
            if(type.equals(bean.getEvent_type())){
                bean_cur=bean;
                startActivity(new Intent(activity, MySettingNotifySetActivity.class));
                return;
            }
        }
    }



    void requestNetDate_setting_get(){

        // The only parameter is the shop id taken from preferences.
        Map<String,Object> params= new TreeMap<>();
        String shop_id= PreferenceUtil.getInstance().getShopId();
        params.put("shop_id",shop_id);
        getRequestController().requestNetDate_setting_get(params);
    }



    /**
     * Saves one channel, where type is "push" or "sms". The shop-wide switches pass an empty
     * event_type.
     */
    void requestNetDate_save(String type,String event_type,int enable){
        JSONObject jsonObject= null;//修改配置
        try {
            jsonObject = new JSONObject();
            jsonObject.put("shop_id",PreferenceUtil.getInstance().getShopId());
            jsonObject.put("notify_type",type);//通知渠道, push 或 sms
            jsonObject.put("send_notify",enable);//是否接收，1是，2否
            jsonObject.put("event_type",event_type);//事件类型
            // The whole JSON object travels as one string under the key "data".
            Map<String, Object> map = new TreeMap<String, Object>();
            map.put("data", jsonObject.toString());

            getRequestController().requestNetDate_setting_save(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }







    @Override
    public void onResponseSuccess(int reqCode, String result) {
        super.onResponseSuccess(reqCode, result);
        LoadingDialogController.getInstance().dismissProgressDialog();
        // The loading dialog above is dismissed for every reply code, including codes this switch
        // ignores.
        switch (reqCode) {
            case 4020:
                SettingNotify bean =  JSON.parseObject(result,SettingNotify.class);
                // The previous list is replaced, not merged, so entries from an earlier load are
                // dropped.
                listdata=bean.getNotify_setting_arr();

                // The shop-wide listeners are attached only after setStatus has set the switches
                // from the reply, so that first setChecked does not send save requests; if the
                // reply has no entries, the switches never get listeners.
                if(listdata.size()>0){
                    setStatus();
                    cb_check_phone_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checked maps to 1 and unchecked to 2; the event_type is empty
                            // because this flag applies to the whole shop.
                            requestNetDate_save("push","",isChecked?1:2);
                        }
                    });
                    cb_check_sms_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            requestNetDate_save("sms","",isChecked?1:2);
                        }
                    });
                }
                break;
            // Handles the save reply. The shop-wide push and SMS flags shown on the switches are
            // copied onto every entry because setStatus reads them from the first entry only.
            case 4021:
                for(int pos=0;pos<listdata.size();pos++){
                    listdata.get(pos).setShop_notify_push(cb_check_phone_notify.isChecked()?1:2);
                    listdata.get(pos).setShop_notify_sms(cb_check_sms_notify.isChecked()?1:2);
                }
                // The switch states just copied onto the entries are unchanged, and setChecked
                // with an unchanged value does not fire the listeners, so redrawing sends no new
                // save.
                setStatus();
                break;
        }
    }

    /**
     * Redraws every control from listdata. Example: an entry with event_type "trade_paid",
     * notify_push 1 and notify_sms 2 makes cb_customer_pay visible and checked and hides
     * iv_customer_pay. Entries with any other event_type are ignored, and the controls of events
     * absent from the list keep their current state.
     */
    void setStatus(){
        if(listdata.size()<=0){
            return;
        }

        // The shop-wide flags are read from the first entry only, which is why the save reply
        // copies them onto every entry.
        int shop_notify_push=listdata.get(0).getShop_notify_push();
        int shop_notify_sms=listdata.get(0).getShop_notify_sms();


        // Only the value 1 checks the switch; 2 or any other value unchecks it.
        if(shop_notify_push==1){
            cb_check_phone_notify.setChecked(true);
        }else{
            cb_check_phone_notify.setChecked(false);
        }

        if(shop_notify_sms==1){
            cb_check_sms_notify.setChecked(true);
        }else{
            cb_check_sms_notify.setChecked(false);
        }



        // A disabled push flag hides the event's checkbox as well as unchecking it, so only
        // enabled events show a box.
        for(int pos=0;pos<listdata.size();pos++){
            SettingNotify.Notify_setting_arrEntity bean=listdata.get(pos);
            if(bean.getNotify_push()==1){
                String event_type=bean.getEvent_type();
                if(event_type.equals("create_trade")){
                    cb_customer_new_order.setVisibility(View.VISIBLE);
                    cb_customer_new_order.setChecked(true);
                }else if(event_type.equals("trade_paid")){
                    cb_customer_pay.setVisibility(View.VISIBLE);
                    cb_customer_pay.setChecked(true);
                }else if(event_type.equals("supplier_fulfill")){
                    cb_big_b_send.setChecked(true);
                    cb_big_b_send.setVisibility(View.VISIBLE);
                }else if(event_type.equals("supplier_new_product")){
                    cb_big_b_update.setChecked(true);
                    cb_big_b_update.setVisibility(View.VISIBLE);
                }else if(event_type.equals("bshop_auth")){
                    cb_small_b_check.setChecked(true);
                    cb_small_b_check.setVisibility(View.VISIBLE);
                }else if(event_type.equals("withdraw")){
                    cb_withdraw_notify.setChecked(true);
                    cb_withdraw_notify.setVisibility(View.VISIBLE);
                }

            }else{
                String event_type=bean.getEvent_type();
                if(event_type.equals("create_trade")){
                    cb_customer_new_order.setChecked(false);
                    cb_customer_new_order.setVisibility(View.GONE);

                }else if(event_type.equals("trade_paid")){
                    cb_customer_pay.setChecked(false);
                    cb_customer_pay.setVisibility(View.GONE);
                }else if(event_type.equals("supplier_fulfill")){
                    cb_big_b_send.setChecked(false);
                    cb_big_b_send.setVisibility(View.GONE);
                }else if(event_type.equals("supplier_new_product")){
                    cb_big_b_update.setChecked(false);
                    cb_big_b_update.setVisibility(View.GONE);
                }else if(event_type.equals("bshop_auth")){
                    cb_small_b_check.setChecked(false);
                    cb_small_b_check.setVisibility(View.GONE);
                }else if(event_type.equals("withdraw")){
                    cb_withdraw_notify.setChecked(false);
                    cb_withdraw_notify.setVisibility(View.GONE);
                }

            }



            // The SMS dot is set independently of the push checkbox, so both, either or neither
            // may show for one event.
            if(bean.getNotify_sms()==1){

                String event_type=bean.getEvent_type();
                if(event_type.equals("create_trade")){
                    iv_customer_new_order.setVisibility(View.VISIBLE);
                }else if(event_type.equals("trade_paid")){
                    iv_customer_pay.setVisibility(View.VISIBLE);
                }else if(event_type.equals("supplier_fulfill")){
                    iv_big_b_send.setVisibility(View.VISIBLE);
                }else if(event_type.equals("supplier_new_product")){
                    iv_big_b_update.setVisibility(View.VISIBLE);
                }else if(event_type.equals("bshop_auth")){
                    iv_small_b_check.setVisibility(View.VISIBLE);
                }else if(event_type.equals("withdraw")){
                    iv_withdraw_notify.setVisibility(View.VISIBLE);
                }
            }else{

                String event_type=bean.getEvent_type();
                if(event_type.equals("create_trade")){
                    iv_customer_new_order.setVisibility(View.GONE);
                }else if(event_type.equals("trade_paid")){
                    iv_customer_pay.setVisibility(View.GONE);
                }else if(event_type.equals("supplier_fulfill")){
                    iv_big_b_send.setVisibility(View.GONE);
                }else if(event_type.equals("supplier_new_product")){
                    iv_big_b_update.setVisibility(View.GONE);
                }else if(event_type.equals("bshop_auth")){
                    iv_small_b_check.setVisibility(View.GONE);
                }else if(event_type.equals("withdraw")){
                    iv_withdraw_notify.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Picks up flags the detail screen changed on the shared entry; before the first reply the
     * list is empty and nothing is redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setStatus();
    }

    /**
     * On failure only the dialog is dismissed; listdata and the controls stay as they were.
     */
    @Override
    public void onResponseFail(String requestTag, int errCode, String errMsg) {
        super.onResponseFail(requestTag, errCode, errMsg);
        LoadingDialogController.getInstance().dismissProgressDialog();
    }
}
