/*
 * Keeps the adapter's rows equal to the server's customer list. Both the resume and the pull
 * gesture run the same request, and the reply replaces the rows. Taps and long presses go through
 * protected hooks to the subclass. A confirmed delete posts to the server and, on success, removes
 * only that customer from the rows.
 */
package com.cyneren.wfx.module.mine.memeber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rock.android.okhttpnetworkmanager.NetWorkManager;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.address.MemberBean;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.http.ServerUrl;
import com.cyneren.wfx.http.controller.MineRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.ArrayListAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's customers in a pull-to-refresh list (@id/memberListView of the subclass's layout),
 * loaded on every resume. What a tap or a long press does is the subclass's choice; deleteCustomer
 * removes a customer after a confirmation. "key_choose_address" marks that the list was opened to
 * choose an address.
 */
public abstract class BaseMemberListActivity extends BaseActivity {

    /**
     * Protected so subclasses can choose what a tap does when the list was opened to pick an
     * address.
     */
    protected boolean isChooseAddress;
    private PullToRefreshListView memberListView;
    private MemberAdapter adapter;

    /**
     * Shown as the screen title in initView.
     */
    protected abstract String getPageTitle();

    @Override
    protected void initView() {
        super.initView();
        setTitle(getPageTitle());
        isChooseAddress = getIntent().getBooleanExtra("key_choose_address", false);
        // The subclass layout must hold a PullToRefreshListView with this id.
        memberListView = (PullToRefreshListView) findViewById(R.id.memberListView);
        adapter = new MemberAdapter(this);
        memberListView.setAdapter(adapter);
        // Only a pull from the top is enabled, and it reloads the whole list; there is no paging.
        memberListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        memberListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestMembers();
            }
        });
        ListView listView = memberListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up through the AdapterView, the same way deleteCustomer does,
                // instead of by index into the adapter's list.
                onMemberItemClick((MemberBean) parent.getItemAtPosition(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwarded to the overridable hook; its result decides whether the press is
                // consumed.
                return onItemLongClickListener(parent, view, position, id);
            }
        });
        // The next two lines change the notice and hide the action item of the empty view set up
        // here.
        View emptyView = buildEmptyViewWithText();
        tv_empty_notice.setText("还没有客户");
        tv_action_item.setVisibility(View.GONE);
        memberListView.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so edits made on other screens show when the
        // user comes back.
        requestMembers();
    }

    private void requestMembers() {
        // The shop id is taken from stored preferences on each call.
        new MineRequestController(this).requestCustomerList(PreferenceUtil.getInstance().getShopId());
    }

    /**
     * A customer was tapped.
     */
    protected void onMemberItemClick(MemberBean member) {
    }

    /**
     * A customer was long-pressed; true consumes the press.
     */
    protected boolean onItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
        // By default a long press does nothing but still consumes the press, so no tap follows it.
        return true;
    }

    /**
     * Asks, then deletes the customer at position of the list and drops it from the list.
     */
    protected void deleteCustomer(int position) {
        final MemberBean member = (MemberBean) memberListView.getRefreshableView().getItemAtPosition(position);
        // A position that maps to no customer opens no dialog.
        if (member == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("删除客户")
                .setMessage("确定删除客户\"" + getName(member) + "\"?")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestDeleteCustomer(member);
                    }
                })
                .show();
    }

    private void requestDeleteCustomer(final MemberBean member) {
        // The two placeholders in the URL template are filled with the shop id and this customer's
        // id.
        String url = ServerUrl.MY.DELETE_CUSTOMER.replace("${shop_id}", PreferenceUtil.getInstance().getShopId())
                .replace("${customer_id}", member.getCustomer_id());
        Map<String, String> params = new HashMap<>();
        params.put("action", "delete");
        showLoadingDialog("");
        // Tagging with the class name groups this request under the activity.
        NetWorkManager.post().url(url).params(params).tag(getClass().getName()).buildRequest().build()
                .execute(new BaseHttpCallBack<String>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // The loading dialog shown before the post is closed here, in onAfter
                        // rather than in onResponse.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Only the deleted customer is removed from the adapter, with no reload;
                        // remove matches it through MemberBean's equality.
                        adapter.getList().remove(member);
                        adapter.notifyDataSetChanged();
                        showToast("删除成功");
                    }
                });
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        if (what == MineRequestController.CUSTOMER_LIST) {
            // Ends the pull spinner on success; onResponseFail does the same, so the spinner
            // always stops.
            memberListView.onRefreshComplete();
            // The reply is an object whose "customer_arr" holds the customers, e.g.
            // {"customer_arr":[{...},{...}]} gives two rows; an empty body gives null.
            List<MemberBean> members = TextUtils.isEmpty(json) ? null
                    : JSON.parseArray(JSON.parseObject(json).getString("customer_arr"), MemberBean.class);
            // Clearing first makes each load replace the rows instead of adding to them.
            adapter.clear();
            adapter.addAll(members);
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        if (what == MineRequestController.CUSTOMER_LIST) {
            memberListView.onRefreshComplete();
        }
    }

    private static String getName(MemberBean member) {
        // Prefers the real name and falls back to the nickname: an empty truename with nickname
        // "Amy" shows "Amy".
        return TextUtils.isEmpty(member.getTruename()) ? member.getNickname() : member.getTruename();
    }

    /**
     * Static, so it holds no reference to the activity; it can still use the static getName.
     */
    private static class MemberAdapter extends ArrayListAdapter<MemberBean> {

        MemberAdapter(Activity activity) {
            super(activity);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field below is set again on each call to keep old
            // values from showing.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_member, parent, false);
            }
            MemberBean member = mList.get(position);
            ((SimpleDraweeView) convertView.findViewById(R.id.iv_avatar)).setImageURI(member.getAvatar());
            String name = getName(member);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(name) ? mContext.getString(R.string.str_anonymous) : name);
            ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(member.getMobile());
            return convertView;
        }
    }
}
