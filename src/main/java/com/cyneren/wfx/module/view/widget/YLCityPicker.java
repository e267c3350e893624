/*
 * A three-level address picker: a LinearLayout that inflates province, city and county wheels and
 * fills them from the zone map that ZoneLogic supplies. In that map, the "provinces" key holds the
 * top-level zones, and every other key is a parent zip code that maps to that zone's children.
 * Construction loads the map, follows the first province down to its first city, builds the name
 * lists, then sets adapters and registers this view as the scroll and click listener on all three
 * wheels. Each accepted change on a wheel reloads the levels below it, resets their wheels to the
 * top, records the chosen indices and notifies an OnSelectingListener. getZipCodePath returns the
 * chosen beans, and initConfig preselects a semicolon-separated zip path.
 */
package com.cyneren.wfx.module.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.address.ZoneBean;
import com.cyneren.wfx.logic.ZoneLogic;
import com.cyneren.wfx.module.view.widget.wheelview.OnWheelClickedListener;
import com.cyneren.wfx.module.view.widget.wheelview.OnWheelScrollListener;
import com.cyneren.wfx.module.view.widget.wheelview.YLWheelView;
import com.cyneren.wfx.module.view.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YLCityPicker extends LinearLayout implements OnWheelScrollListener, OnWheelClickedListener {

    private Context context;

    /**
     * Indices of the current choice on each wheel; getZipCodePath reads the beans at these
     * positions, so they must stay in step with the current cityBeans and disctrctBeans lists.
     */
    private int tempProvinceIndex = 0;
    private int tempCityIndex = 0;
    private int tempCounyIndex = 0;

    /**
     * Loaded once: initDataSource returns early whenever this map is already non-empty, so later
     * calls do not reload it.
     */
    private Map<String, List<ZoneBean>> zoneHash;
    private List<ZoneBean> provinceBeans;
    private List<ZoneBean> cityBeans;
    private List<ZoneBean> disctrctBeans;

    /**
     * Display names in the same order as the bean lists; adapters are built from toArray
     * snapshots, so after a list is refilled a new adapter must be set on its wheel.
     */
    private List<String> strProvinces = new ArrayList<String>();
    private List<String> strCitys = new ArrayList<String>();
    private List<String> strDistrct = new ArrayList<String>();

    private String[] zip_code_paths = null;

    private ArrayWheelAdapter provinceAdapter, cityAdapter, countyAdapter;

    public YLCityPicker(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YLCityPicker(android.content.Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Skips inflation and data loading in the layout editor preview.
        if (this.isInEditMode())
            return;
        LayoutInflater.from(getContext()).inflate(R.layout.yl_city_picker, this);
        provincePicker = (YLWheelView) findViewById(R.id.province);
        cityPicker = (YLWheelView) findViewById(R.id.city);
        counyPicker = (YLWheelView) findViewById(R.id.couny);
        this.context = context;
        // Data must be loaded before refreView, which builds the province adapter from
        // strProvinces; its own initDataSource call then returns early.
        initDataSource();
        refreView();
    }

    private void initDataSource() {
        if (zoneHash != null && zoneHash.size() > 0) {
            return;
        }
        zoneHash = ZoneLogic.getAllZoneMaps();
        if (zoneHash == null) {
            return;
        }
        provinceBeans = zoneHash.get("provinces");
        // Cascades first province, then its first city, then that city's districts; if the map or
        // any level is null or empty, the lower bean lists are left unset.
        updateAddressByProvince(getFirst(provinceBeans));
        refreshAddressSource(0);
    }

    private void updateAddressByProvince(ZoneBean province) {
        updateDistrictByCity(updateCityBeanByProvince(province));
    }

    private ZoneBean updateCityBeanByProvince(ZoneBean province) {
        if (province == null) {
            return null;
        }
        // Becomes null when the province zip code has no entry in the map, which
        // refreshAddressSource reports through setZoneHasChange.
        cityBeans = zoneHash.get(province.getZip_code());
        return getFirst(cityBeans);
    }

    private void updateDistrictByCity(ZoneBean city) {
        if (city == null) {
            return;
        }
        disctrctBeans = zoneHash.get(city.getZip_code());
    }

    /**
     * point is 0 on initial load, 1 after a province change and 2 after a city change; 0 and 1
     * rebuild both city and district names, while 2 rebuilds only district names.
     */
    public void refreshAddressSource(int point) {
        if (provinceBeans == null) {
            return;
        }
        // Province names are filled only while the list is empty, so later calls keep the first
        // load.
        if (strProvinces == null || (strProvinces != null && strProvinces.size() == 0)) {
            strProvinces.clear();
            strProvinces.addAll(ZoneLogic.parseZoneS2Arr(provinceBeans));
        }
        // With no city beans the name lists keep their old contents, and with no district beans
        // only the city names are rebuilt; in both cases the user is shown a message.
        if (strCitys == null || cityBeans == null) {
            setZoneHasChange();
            return;
        }
        if (disctrctBeans == null) {
            // After a city change (point 2) the city list is unchanged, so it is not rebuilt.
            if (point != 2) {
                strCitys.clear();
                strCitys.addAll(ZoneLogic.parseZoneS2Arr(cityBeans));
            }
            setZoneHasChange();
            return;
        }
        switch (point) {
        case 0:
        case 1:
            strCitys.clear();
            strDistrct.clear();
            strCitys.addAll(ZoneLogic.parseZoneS2Arr(cityBeans));
            strDistrct.addAll(ZoneLogic.parseZoneS2Arr(disctrctBeans));
            break;
        case 2:
            strDistrct.clear();
            strDistrct.addAll(ZoneLogic.parseZoneS2Arr(disctrctBeans));
            break;
        }
    }

    /**
     * Returns null for a null or empty list, which stops the cascade in the update methods.
     */
    private ZoneBean getFirst(List<ZoneBean> beans) {
        if (beans == null) {
            return null;
        }
        if (beans.size() == 0) {
            return null;
        }
        return beans.get(0);
    }

    /**
     * Resets the province wheel to item 0 without changing the stored indices.
     */
    public void refreView() {
        initDataSource();
        provinceAdapter = new ArrayWheelAdapter<>(context, strProvinces.toArray());
        provincePicker.setViewAdapter(provinceAdapter);
        provincePicker.setCurrentItem(0, true);
        provincePicker.setDrawShadows(true);
        setAddressDefaultState();
    }

    private void onViewChange() {
        if (onSelectingListener != null) {
            onSelectingListener.selected(true);
        }
    }

    @Override
    public void onScrollingFinished(YLWheelView wheel) {
        // A wheel that has come to rest goes through the same handling as a click.
        selectedCityPicker(wheel.getCurrentItem(), wheel);
    }

    @Override
    public void onScrollingStarted(YLWheelView wheel) {

    }

    private void selectedCityPicker(int curIndex, YLWheelView wheel) {
        // isClicked is true only while onItemClicked moves the wheel itself, so a scroll-finished
        // callback raised during that move is ignored and the click's own call handles the change
        // once.
        if (isClicked) {
            return;
        }
        switch (wheel.getId()) {
        case R.id.province:
            // An index with empty text ends handling with no state changed.
            if (TextUtils.isEmpty(provinceAdapter.getItemText(curIndex))) {
                return;
            }
            // An index greater than the item count is pulled back to the last item and the wheel
            // is moved there.
            int max = Integer.valueOf(provinceAdapter.getItemsCount());
            if (curIndex > max) {
                curIndex = max - 1;
                provincePicker.setCurrentItem(curIndex, true);
            }

            // A province change reloads city and district beans for the new province, then
            // rebuilds both lower wheels starting at their first item.
            updateAddressByProvince(provinceBeans.get(curIndex));
            refreshAddressSource(1);

            cityAdapter = new ArrayWheelAdapter<>(context, strCitys.toArray());
            cityPicker.setViewAdapter(cityAdapter);
            cityPicker.setCurrentItem(0);

            countyAdapter = new ArrayWheelAdapter<>(context, strDistrct.toArray());
            counyPicker.setViewAdapter(countyAdapter);
            counyPicker.setCurrentItem(0, true);

            // The lower indices go to 0 to match the reset wheels; for example, choosing province
            // 5 leaves the stored indices at (5, 0, 0).
            tempCounyIndex = 0;
            tempCityIndex = 0;
            tempProvinceIndex = curIndex;

            onViewChange();

            break;
        case R.id.city:
            if (TextUtils.isEmpty(cityAdapter.getItemText(curIndex))) {
                return;
            }
            max = Integer.valueOf(strCitys.size());
            if (curIndex > max) {
                curIndex = max - 1;
                cityPicker.setCurrentItem(curIndex);
            }
            // A city change reloads only the districts; the stored province index stays as it was.
            updateDistrictByCity(cityBeans.get(curIndex));
            refreshAddressSource(2);
            countyAdapter = new ArrayWheelAdapter<>(context, strDistrct.toArray());
            counyPicker.setViewAdapter(countyAdapter);
            counyPicker.setCurrentItem(0, true);
            tempCounyIndex = 0;
            tempCityIndex = curIndex;
            onViewChange();
            break;
        case R.id.couny:
            if (TextUtils.isEmpty(countyAdapter.getItemText(curIndex))) {
                return;
            }

            max = Integer.valueOf(strDistrct.size());
            if (curIndex > max) {
                curIndex = max - 1;
                counyPicker.setCurrentItem(curIndex, true);
            }
            // A county change loads no data and only records the index.
            tempCounyIndex = curIndex;
            onViewChange();
            break;
        }
    }

    @Override
    public void onItemClicked(YLWheelView wheel, int itemIndex) {
        // The flag is raised only around setCurrentItem, and the selection is then handled once by
        // the call below.
        isClicked = true;
        wheel.setCurrentItem(itemIndex, true);
        isClicked = false;
        selectedCityPicker(itemIndex, wheel);
    }

    /**
     * Attaches this view as the scroll and click listener on each wheel and builds the city and
     * county adapters from the current name lists.
     */
    private void setAddressDefaultState() {

        provincePicker.addScrollingListener(this);
        provincePicker.addClickingListener(this);

        cityAdapter = new ArrayWheelAdapter<>(context, strCitys.toArray());
        cityPicker.setViewAdapter(cityAdapter);
        cityPicker.setCurrentItem(0, true);
        cityPicker.addScrollingListener(this);
        cityPicker.addClickingListener(this);

        countyAdapter = new ArrayWheelAdapter<>(context, strDistrct.toArray());
        counyPicker.setViewAdapter(countyAdapter);
        counyPicker.setCurrentItem(0, true);
        counyPicker.addScrollingListener(this);
        counyPicker.addClickingListener(this);
    }

    private OnSelectingListener onSelectingListener;

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    /**
     * Called with true after every accepted change on any wheel.
     */
    public interface OnSelectingListener {
        void selected(boolean selected);
    }

    private YLWheelView provincePicker, cityPicker, counyPicker;

    /**
     * Returns zero to three beans with the province first; the length comes from getSelectedSize,
     * so a city with no districts gives an array of two.
     */
    public ZoneBean[] getZipCodePath() {
        ZoneBean[] sInfo = new ZoneBean[getSelectedSize()];

        if (sInfo.length >= 1) {
            sInfo[0] = provinceBeans.get(tempProvinceIndex);
        }
        if (sInfo.length >= 2) {
            sInfo[1] = cityBeans.get(tempCityIndex);
        }
        if (sInfo.length >= 3) {
            sInfo[2] = disctrctBeans.get(tempCounyIndex);
        }
        return sInfo;
    }

    private int getSelectedSize() {
        int provinceFlag = 0, cityFlag = 0, countyFlag = 0;
        if (tempProvinceIndex > -1 && provinceBeans != null && tempProvinceIndex < provinceBeans.size()) {
            provinceFlag = 1;
        }
        if (tempCityIndex > -1 && cityBeans != null && tempCityIndex < cityBeans.size()) {
            cityFlag = 1;
        }
        // The county counts only when the city counts.
        if (cityFlag == 1 && tempCounyIndex > -1 && disctrctBeans != null && tempCounyIndex < disctrctBeans.size()) {
            countyFlag = 1;
        }
        return provinceFlag + cityFlag + countyFlag;
    }

    private static final int REFRESH_VIEW = 0x001;
    private boolean isClicked = false;

    /**
     * 数据源发生变化
     */
    private void setZoneHasChange() {
        // Shows a fixed message, then resets both stored update times in PreferenceUtil to 0.
        ToastUtil.showMessage(ShopexApplication.instance,
                "\u5730\u533a\u6570\u636e\u5f02\u5e38\uff0c\u6b63\u5728\u4fee\u590d\u4e2d\uff0c\u8bf7\u5173\u95ed\u8be5\u9875\u9762\u540e\u8010\u5fc3\u7b49\u5f852\u5206\u949f\u540e\u8fdb\u5165");
        PreferenceUtil pre = PreferenceUtil.getInstance();
        pre.setZoneLocalUpdateTime(0L);
        pre.setCustomerUpdateTime(0L);
    }

    /**
     * zipCodePath holds the province, city and county zip codes separated by ";", and needs the
     * data loaded first. Each level finds its index, loads its children and sets the adapter below
     * it. The wheels are positioned only when all three codes are found; shorter paths update the
     * indices and adapters but return before the setCurrentItem calls.
     */
    public void initConfig(String zipCodePath) {
        zip_code_paths = zipCodePath.split(";");
        if (zip_code_paths == null) {
            return;
        }
        if (provinceBeans == null) {
            return;
        }
        // An empty string splits into a single empty element, so handling stops here.
        if (zipCodePath.length() < 1) {
            return;
        }
        int proFlag = getIndexByZipCode(zip_code_paths[0], provinceBeans);
        // An unmatched code shows the message and stops, leaving the levels above it already
        // applied.
        if (proFlag == -1) {
            setZoneHasChange();
            return;
        }
        tempProvinceIndex = proFlag;
        updateAddressByProvince(provinceBeans.get(proFlag));
        refreshAddressSource(1);

        cityAdapter = new ArrayWheelAdapter<>(context, strCitys.toArray());
        cityPicker.setViewAdapter(cityAdapter);
        if (zip_code_paths.length < 2) {
            return;
        }

        int cityFlag = getIndexByZipCode(zip_code_paths[1], cityBeans);
        if (cityFlag == -1) {
            setZoneHasChange();
            return;
        }
        tempCityIndex = cityFlag;
        updateDistrictByCity(cityBeans.get(cityFlag));
        refreshAddressSource(2);

        countyAdapter = new ArrayWheelAdapter<>(context, strDistrct.toArray());
        counyPicker.setViewAdapter(countyAdapter);

        if (zip_code_paths.length < 3) {
            return;
        }
        int countyFlag = getIndexByZipCode(zip_code_paths[2], disctrctBeans);
        if (countyFlag == -1) {
            setZoneHasChange();
            return;
        }
        tempCounyIndex = countyFlag;

        provincePicker.setCurrentItem(proFlag);
        cityPicker.setCurrentItem(cityFlag);
        counyPicker.setCurrentItem(countyFlag);
    }

    /**
     * Linear search that returns the first position whose zip code equals zipCode, or -1 when
     * nothing matches or the list is null; every bean's zip code must be non-null because equals
     * is called on it.
     */
    private int getIndexByZipCode(String zipCode, List<ZoneBean> beans) {
        if (beans == null) {
            return -1;
        }
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getZip_code().equals(zipCode)) {
                return i;
            }
        }
        return -1;
    }
}
