/*
 * Turns a text view into an area field: onCreate builds a bottom popup holding a YLCityPicker,
 * with cancel and confirm buttons, and makes a tap on the text view open it. Confirming reads the
 * picked zones, fills the province, city and district names and the zip code fields, writes the
 * joined names into the text view and, when enabled, sends them to the passport.
 * isShowAddressWindow tracks whether the popup is open, so that the host's back key can close it
 * first. onCreate must run before any other method.
 */
package com.cyneren.wfx.module.mine;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.ZoneBean;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.widget.YLCityPicker;
import com.shopex.comm.PreferenceUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Area field of a screen: tapping the text view opens a province/city/district picker window at
 * the bottom; confirming fills the text view and the chosen names and zip codes, and, for the
 * user's own profile, saves the area to the passport.
 */
public class MyBaseInfoAreaEdit {

    public YLCityPicker cityPicker;
    /**
     * Reset by the popup's dismiss listener as well, so it follows every dismissal.
     */
    public boolean isShowAddressWindow;
    /** Zip code of the last chosen level. */
    public String zip_code = "";
    /** Zip codes of the chosen levels joined by ';'. */
    public String zip_code_path = "";

    /**
     * Levels that were not picked stay "" instead of null.
     */
    private String strProvince = "";
    private String strCity = "";
    private String strDistrict = "";

    private BaseActivity activity;
    private TextView areaView;
    private boolean isSaveToPassport;
    private PopupWindow addressWindow;

    public void onCreate(BaseActivity activity, TextView areaView, boolean isSaveToPassport) {
        this.activity = activity;
        this.areaView = areaView;
        this.isSaveToPassport = isSaveToPassport;
        // Inflated without a parent, as the popup provides its own window.
        View content = LayoutInflater.from(activity).inflate(R.layout.layout_area_picker_window, null);
        cityPicker = (YLCityPicker) content.findViewById(R.id.area_city_picker);
        content.findViewById(R.id.tv_area_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAddressWindow();
            }
        });
        content.findViewById(R.id.tv_area_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAreaConfirmed();
            }
        });
        // Full width, as tall as its content.
        addressWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addressWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowAddressWindow = false;
            }
        });
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressWindow();
            }
        });
    }

    private void showAddressWindow() {
        // Anchored to the activity's decor view, at the bottom of the screen.
        addressWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        isShowAddressWindow = true;
    }

    public void dismissAddressWindow() {
        addressWindow.dismiss();
        isShowAddressWindow = false;
    }

    private void onAreaConfirmed() {
        // Read before dismissing; an empty path keeps every earlier value and the text unchanged.
        ZoneBean[] path = cityPicker.getZipCodePath();
        dismissAddressWindow();
        if (path.length == 0) {
            return;
        }
        strProvince = path[0].name;
        // A two-zone path leaves strDistrict "".
        strCity = path.length > 1 ? path[1].name : "";
        strDistrict = path.length > 2 ? path[2].name : "";
        StringBuilder zipCodes = new StringBuilder();
        // Zones with codes 110000, 110100 and 110101 give zip_code_path "110000;110100;110101" and
        // zip_code "110101".
        for (ZoneBean zone : path) {
            if (zipCodes.length() > 0) {
                zipCodes.append(";");
            }
            zipCodes.append(zone.getZip_code());
        }
        zip_code = path[path.length - 1].getZip_code();
        zip_code_path = zipCodes.toString();
        // The names are joined with no separator.
        areaView.setText(strProvince + strCity + strDistrict);
        if (isSaveToPassport) {
            saveToPassport();
        }
    }

    /**
     * The response comes back to the host activity's onResponseSuccess, like its other requests.
     */
    private void saveToPassport() {
        String passportId = PreferenceUtil.getInstance().getPassport_id();
        JSONObject data = new JSONObject();
        data.put("province", strProvince);
        data.put("city", strCity);
        data.put("district", strDistrict);
        data.put("zip_code", zip_code);
        // TreeMap keeps the parameters sorted by key.
        Map<String, Object> params = new TreeMap<>();
        params.put("passport_id", passportId);
        params.put("data", data.toJSONString());
        activity.getRequestController().requestNetDate_passport_change_user_info(params, passportId);
    }

    public String getStrProvince() {
        return strProvince;
    }

    /**
     * These setters do not touch the text view or the zip codes.
     */
    public void setStrProvince(String strProvince) {
        this.strProvince = strProvince;
    }

    public String getStrCity() {
        return strCity;
    }

    public void setStrCity(String strCity) {
        this.strCity = strCity;
    }

    public String getStrDistrict() {
        return strDistrict;
    }

    public void setStrDistrict(String strDistrict) {
        this.strDistrict = strDistrict;
    }
}
