/*
 * Lists the suppliers the shop may switch to. The suppliers list and the adapter's titles are
 * filled index for index, so a tapped row's position finds its EntInfo. On a tap, the supplier id
 * is saved in PreferenceUtil before the init info is requested, and the answer is stored with
 * HttpInfo.save. After that the screen either starts a fresh main task or only closes.
 */
package com.cyneren.wfx.module.enterprise;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.EntInfo;
import com.cyneren.wfx.bean.login.HttpInfo;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换企业: the suppliers the shop may switch to. The chosen one becomes the app's supplier: its init
 * info is fetched and kept, then the main screen starts again on that supplier's home, or, with
 * "isFinishOnSelect", this screen just closes.
 */
public class EnterpriseSelectActivity extends BaseActivity {

    /**
     * Runs parallel to the adapter's titles: element i is the supplier shown in row i.
     */
    private final List<EntInfo> suppliers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_titled_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("切换企业");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(suppliers.get(position));
            }
        });
        NetWorkManager.get().url(ServerUrl.SWITCHTABLE_SUPPLIER).tag(getClass().getName()).buildRequest().build()
                .execute(new BaseHttpCallBack<List<EntInfo>>() {
                    @Override
                    public void onResponse(List<EntInfo> list) {
                        // Each supplier goes into both lists in the same step, which keeps
                        // positions aligned; an empty answer leaves the list blank.
                        for (EntInfo supplier : list) {
                            suppliers.add(supplier);
                            adapter.add(supplier.supplier_title);
                        }
                    }
                });
    }

    private void select(EntInfo supplier) {
        // Stored before the request, so the preference already holds the new id when the init info
        // is requested and saved.
        PreferenceUtil.getInstance().setSupplierId(supplier.supplier_id);
        NetworkRepository.requestInitInfoForBanner(new BaseHttpCallBack<HttpInfo>() {
            @Override
            public void onResponse(HttpInfo info) {
                HttpInfo.save(info);
                if (!getIntent().getBooleanExtra("isFinishOnSelect", false)) {
                    Intent main = UiHelper.getMainIntent(EnterpriseSelectActivity.this);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the current
                    // task, so the main screen starts alone for the new supplier rather than on
                    // top of the old screens.
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(main);
                }
                // Runs in both branches. With isFinishOnSelect set, the screen that opened this
                // one is shown again.
                finish();
            }
        });
    }
}
