/*
 * Edits the push and SMS channels of one notification event, namely the entry that
 * MySettingNotifyActivity left in its static bean_cur, which must be set before this screen's
 * initView runs. Three rows are offered: push, SMS and close. A push or SMS tap sends a save with
 * the toggled value, and the mark and entry flag flip only when the reply handled under code 4021
 * arrives, with pos_cur saying which row was tapped. The close row changes its marks and flags at
 * once and sends a save with send_notify 0. Because the entry object is shared, the list screen
 * shows these changes when it resumes.
 */
package com.cyneren.wfx.module.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.SettingNotify;
import com.cyneren.wfx.module.BaseActivity;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingNotifySetActivity extends BaseActivity {
    MySettingNotifySetActivity activity=this;
    /**
     * The same object as the list screen's bean_cur, so the setter calls here change what that
     * screen draws.
     */
    SettingNotify.Notify_setting_arrEntity bean;

    RelativeLayout layout_mobile_notify;
    RelativeLayout layout_sms_notify;
    RelativeLayout layout_close_notify;

    ImageView iv_mobile_notify;
    ImageView iv_sms_notify;
    ImageView iv_close_notify;

    /**
     * Records the last tapped row, 0 push, 1 SMS, 2 close; it stays -1 until a tap, and the save
     * reply reads it to know what to flip.
     */
    int pos_cur=-1;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_setting_notify_set;
    }

    @Override
    protected void initView() {
        super.initView();
        bean=MySettingNotifyActivity.bean_cur;
        String title="";
        // Maps the event to its title; an event_type outside these six leaves the title empty.
        String  event_type=bean.getEvent_type();
        if(event_type.equals("create_trade")){
            title="顾客下单";
        }else if(event_type.equals("trade_paid")){
            title="顾客支付";
        }else if(event_type.equals("supplier_fulfill")){
            title="供应商发货";
        }else if(event_type.equals("supplier_new_product")){
            title="供应商上新";
        }else if(event_type.equals("bshop_auth")){
            title="代理商审核";
        }else if(event_type.equals("withdraw")){
            title="提现通知";
        }

        TextView tv_bar_title=(TextView)findViewById(R.id.tv_bar_title);
        TextView tv_bar_right_title=(TextView)findViewById(R.id.tv_bar_right_title);
        tv_bar_title.setText(title);
        tv_bar_right_title.setText("");


        layout_mobile_notify=(RelativeLayout)findViewById(R.id.layout_mobile_notify);
        layout_sms_notify=(RelativeLayout)findViewById(R.id.layout_sms_notify);
        layout_close_notify=(RelativeLayout)findViewById(R.id.layout_close_notify);
        iv_mobile_notify=(ImageView)findViewById(R.id.iv_mobile_notify);
        iv_sms_notify=(ImageView)findViewById(R.id.iv_sms_notify);
        iv_close_notify=(ImageView)findViewById(R.id.iv_close_notify);

        // A mark is shown only when its flag is 1; otherwise it keeps whatever visibility the
        // layout gives it.
        if(bean.getNotify_push()==1){
            iv_mobile_notify.setVisibility(View.VISIBLE);
        }
        if(bean.getNotify_sms()==1){
            iv_sms_notify.setVisibility(View.VISIBLE);
        }

        layout_mobile_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notify(0);
            }
        });

        layout_sms_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Notify(1);
            }
        });

        layout_close_notify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping close while its mark shows only hides that mark; otherwise it shows it,
                // hides both channel marks and sets both flags to 2 locally before any reply. In
                // both cases a save with Notify(2) is sent.
                if(iv_close_notify.getVisibility()==View.VISIBLE){
                    iv_close_notify.setVisibility(View.GONE);
                }else{
                    iv_close_notify.setVisibility(View.VISIBLE);
                    iv_sms_notify.setVisibility(View.GONE);
                    iv_mobile_notify.setVisibility(View.GONE);
                    bean.setNotify_push(2);
                    bean.setNotify_sms(2);
                }
                Notify(2);
            }
        });





    }

    /**
     * Sends the opposite of the current flag: for push or SMS a flag of 2 sends 1 and any other
     * value sends 2, so a notify_push of 1 sends 2. Any other pos sends an empty notify_type with
     * send_notify 0.
     */
    void Notify(int pos) {
        pos_cur=pos;
        //0手机提醒1短信提醒2屏蔽提醒
        String  notify_type="";
        int send_notify=1;
        if(pos==0){
            notify_type="push";
            send_notify=bean.getNotify_push()==2?1:2;
        }else if(pos==1){
            notify_type="sms";
            send_notify=bean.getNotify_sms()==2?1:2;
        }else{
            send_notify=0;
        }
        // The bean is not changed here; for push and SMS the flags change only once the save
        // succeeds.
        requestNetDate_save(notify_type,bean.getEvent_type(),send_notify);
    }

    /**
     * Builds the same payload as the list screen's save: the JSON object is sent as one string
     * under the key "data", and a JSONException is printed with no request sent.
     */
    void  requestNetDate_save(String notify_type,String event_type,int send_notify){
        JSONObject jsonObject= null;//修改配置
        try {
            jsonObject = new JSONObject();
            jsonObject.put("shop_id",PreferenceUtil.getInstance().getShopId());
            jsonObject.put("notify_type",notify_type);//通知渠道, push 或 sms
            jsonObject.put("send_notify",send_notify);//是否接收，1是，2否
            jsonObject.put("event_type",event_type);//事件类型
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
        switch (reqCode) {

            // The new state follows the mark's current visibility, not the flag, and turning a
            // channel on makes the close mark INVISIBLE. When pos_cur is 2 nothing changes here,
            // because the close row already updated itself.
            case 4021:
                if(pos_cur==0){
                    if(iv_mobile_notify.getVisibility()==View.VISIBLE){
                        iv_mobile_notify.setVisibility(View.GONE);
                        bean.setNotify_push(2);
                    }else{
                        iv_mobile_notify.setVisibility(View.VISIBLE);
                        bean.setNotify_push(1);
                        iv_close_notify.setVisibility(View.INVISIBLE);
                    }

                }else if(pos_cur==1){
                    if(iv_sms_notify.getVisibility()==View.VISIBLE){
                        iv_sms_notify.setVisibility(View.GONE);
                        bean.setNotify_sms(2);
                    }else{
                        iv_sms_notify.setVisibility(View.VISIBLE);
                        bean.setNotify_sms(1);
                        iv_close_notify.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }


    /**
     * A failed save flips nothing for push or SMS, but changes the close row made before sending
     * stay in place.
     */
    @Override
    public void onResponseFail(String requestTag, int errCode, String errMsg) {
        super.onResponseFail(requestTag, errCode, errMsg);
        LoadingDialogController.getInstance().dismissProgressDialog();
    }
}
