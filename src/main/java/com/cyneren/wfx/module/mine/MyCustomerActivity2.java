/*
 * Lists the shop's customers and opens either a customer's detail page or the new-customer form.
 * initView connects the list to a CustomerAdapter and the right title to onClick. onResume asks
 * MineRequestController for the customer list each time the screen comes back, so a customer added
 * in EditAddressActivity appears on return. onResponseSuccess replaces the adapter contents with
 * the parsed customer_arr and shows the empty view when no rows are left.
 */
package com.cyneren.wfx.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.MemberBean;
import com.cyneren.wfx.http.controller.MineRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.order.address.addressedit.EditAddressActivity;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;
import com.shopex.comm.PreferenceUtil;

import java.util.List;

/**
 * 我的客户: the shop's customers; a row opens the customer, 添加 adds one.
 */
public class MyCustomerActivity2 extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds the MemberBean rows. Only onResponseSuccess fills it, and onItemClick reads the tapped
     * customer's id from it.
     */
    private CustomerAdapter adapter;
    /**
     * Shown only when the adapter holds no rows after a reply.
     */
    private View emptyView;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_mine_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleRes("我的客户");
        setRightTitle("添加");
        tv_bar_right_title.setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_mine_list);
        emptyView = findViewById(R.id.tv_mine_list_empty);
        adapter = new CustomerAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once in initView, so the list is fetched again after adding or
        // viewing a customer.
        new MineRequestController(this).requestCustomerList(PreferenceUtil.getInstance().getShopId());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_bar_right_title) {
            Intent intent = new Intent(this, EditAddressActivity.class);
            // Opens the shared address editor in its new-customer mode rather than its
            // address-editing mode.
            intent.putExtra(EditAddressActivity.InnerConstants.getKEY_VIEW_TYPE(), EditAddressActivity.InnerConstants.getPRESENT_TYPE_NEW_CUSTOMER());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MyCustomerDetailActivity.class);
        // The detail page reads the id under the key customer_id, and position is used directly as
        // the adapter index.
        intent.putExtra("customer_id", adapter.getItem(position).getCustomer_id());
        startActivity(intent);
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        if (what == MineRequestController.CUSTOMER_LIST) {
            // customer_arr is a JSON array string nested in the reply object. parseArray can yield
            // null when that field is absent, and the null check below then leaves the list empty.
            List<MemberBean> customers = JSON.parseArray(JSON.parseObject(json).getString("customer_arr"), MemberBean.class);
            // Clearing before adding makes each reply replace the list rather than append to it,
            // so repeated resumes do not duplicate rows.
            adapter.clear();
            if (customers != null) {
                adapter.addAll(customers);
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    private static class CustomerAdapter extends ArrayListAdapter<MemberBean> {

        CustomerAdapter(Activity activity) {
            // Starts with no list; rows arrive later through addAll.
            super(activity, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when there is no recycled view to reuse.
                convertView = mInflater.inflate(R.layout.item_mine_two_lines, parent, false);
            }
            MemberBean customer = mList.get(position);
            // Uses the real name and falls back to the nickname. If both are empty, the title
            // below shows the anonymous string; an empty truename with a set nickname shows the
            // nickname.
            String name = TextUtils.isEmpty(customer.getTruename()) ? customer.getNickname() : customer.getTruename();
            ((TextView) convertView.findViewById(R.id.tv_line_title)).setText(TextUtils.isEmpty(name) ? mContext.getString(R.string.str_anonymous) : name);
            ((TextView) convertView.findViewById(R.id.tv_line_detail)).setText(customer.getMobile());
            ((TextView) convertView.findViewById(R.id.tv_line_right)).setText("");
            return convertView;
        }
    }
}
