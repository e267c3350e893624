/*
 * Base class for order fragments that holds the team and supplier ids set by the host. When a
 * response with request code 2008 arrives, it reads trade_id from the JSON and opens the order
 * confirmation screen.
 */
package com.cyneren.wfx.module.order;

import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseFragment;

import org.json.JSONObject;

/**
 *
 * 下单碎片
 */
public abstract class BaseOrderFragment extends BaseFragment {

    public String team_id;
    private String supplier_id;

    public abstract void setJsonData(String data);

    public String getSupplier_id() {
        return supplier_id;
    }

    /**
     * Returns this, so the setter can be chained onto fragment creation.
     */
    public BaseOrderFragment setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
        return this;
    }

    protected void onParseTradeSuccess(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String trade_id = object.optString("trade_id");
            //跳转到订单确认界面
            UiHelper.startOrderConfirmActivity(activity,trade_id,false);
        } catch (Exception e) {
            // Malformed JSON is only logged, and no screen opens.
            e.printStackTrace();
        }
    }
    @Override
    public void onResponseSuccess(int requestCode, String rep) {
        super.onResponseSuccess(requestCode, rep);
        switch (requestCode) {
            case 2008:
                onParseTradeSuccess(rep);
                break;
        }
    }

    @Override
    protected int getChildFragmentLayout() {
        return 0;
    }
}
