/*
 * Filters locally cached contacts and teams by a typed keyword and shows them in two lists, each
 * with a label that is hidden while its list is empty. The base search activity calls onSearch,
 * which rebuilds both lists from DataSource. Tapping a contact sends a team invite when the screen
 * was opened with the "inviter" extra, and otherwise opens that contact's profile. Tapping a team
 * first asks the server for the member-team relation. The tapped team is held in selectTeamBean
 * until the reply or a failure clears it, and a successful reply opens the group chat.
 */
package com.cyneren.wfx.module.message.im.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.bean.TeamMember.MemberTeamRelation;
import com.cyneren.wfx.bean.friend.ContactBean;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.http.controller.MemberInfoRequestController;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.search.BaseSearchViewResultActivity;
import com.cyneren.wfx.module.view.adapter.chat.ContactsAdapter;
import com.cyneren.wfx.module.view.adapter.chat.TeamAdapter;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索的结果
 */
public class SearchContactsActivity extends BaseSearchViewResultActivity {

    private ListView lv_contacts;
    private ListView lv_groups;
    private TextView tv_group_chat;
    private TextView tv_contacts;
    /**
     * Backing lists shared with contactsAdapter and teamAdapter; search empties and refills these
     * same objects so the adapters see the new rows.
     */
    private List<ContactBean> contactBeans = new ArrayList<ContactBean>();
    private List<TeamBean> teamBeanArrayList = new ArrayList<>();
    private ContactsAdapter contactsAdapter;
    private TeamAdapter teamAdapter;
    // 判断是否邀请组员进入团队
    private boolean isInviter;
    // 团队id
    private String team_id;
    private TeamRequestController teamRequestController;


    @Override
    protected void preInit() {
        super.preInit();
        doSearchWhileChanging = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // Without the "inviter" extra this is false, so a contact tap opens the profile; team_id
        // is null when its extra is absent and is passed as it is to the invite request.
        isInviter = i.getBooleanExtra("inviter", false);
        team_id = i.getStringExtra("team_id");
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        lv_groups = (ListView) findViewById(R.id.lv_groups);
        tv_group_chat = (TextView) findViewById(R.id.tv_group_chat);
        tv_contacts = (TextView) findViewById(R.id.tv_contacts);
        teamRequestController = new TeamRequestController(this);
        contactsAdapter = new ContactsAdapter(contactBeans, this);
        contactsAdapter.setShowHeader(false);
        teamAdapter = new TeamAdapter(teamBeanArrayList, this);
        lv_contacts.setAdapter(contactsAdapter);
        lv_groups.setAdapter(teamAdapter);
        contactsAdapter.setOnContentClickListener(new ContactsAdapter.OnContentClickListener() {
            @Override
            public void OnContentClick(int position) {
                // The position indexes contactBeans directly, which matches the adapter rows
                // because both use the same list.
                ContactBean contactBean = contactBeans.get(position);
                // 点击事件
                if (isInviter) {
                    // The invite sends the current user's passport and shop ids from preferences
                    // plus the contact's passport and b ids; its reply (3219) shows a toast and
                    // closes the screen.
                    teamRequestController.sendContactInvite(team_id, PreferenceUtil.getInstance().getPassport_id()
                            , PreferenceUtil.getInstance().getShopId(), contactBean.getTo_passport_id(), contactBean
                                    .getTo_b_id());
                } else {
                    UiHelper.startProfileWebView(SearchContactsActivity.this, contactBean.getTo_b_id());
                }
            }
        });
        lv_groups.setOnItemClickListener(onGroupClickListener);
        // Created after the group click listener is attached; the listener only uses it on a tap,
        // after onCreate has finished.
        memberInfoRequestController = new MemberInfoRequestController(this);
    }

    @Override
    protected int contentViewRes() {
        return R.layout.activity_contacts_search;
    }

    @Override
    protected int getContentViewRes() {
        return super.getContentViewRes();
    }


    @Override
    protected void onSearch(String keyword) {
        super.onSearch(keyword);
        search(keyword);
    }

    @Override
    public void onResponseSuccess(int requestId, String result) {
        super.onResponseSuccess(requestId, result);
        // The dialog is hidden for every request id, including ids the switch below does not
        // handle.
        hideLoadingDialog();
        switch (requestId) {
            // 成员与团队的关系
            case 3160:
                MemberTeamRelation memberTeamRelation = JSON.parseObject(result, MemberTeamRelation.class);
                // A null tm means there is no relation with the team; a status other than
                // "success" means the relation has ended. Only "success" opens the chat.
                if (memberTeamRelation.tm == null) {
                    showToast("你不在该团");
                } else {
                    if ("success".equals(memberTeamRelation.tm.getStatus())) {
                        goGroupChat();
                    } else {
                        showToast("你已经不在该团队");
                    }
                }
                // Cleared after goGroupChat has read it, so the next team tap sends a fresh
                // relation request.
                selectTeamBean = null;
                break;
            // 发送团队邀请
            case 3219:
                showToast("发送邀请成功");
                finishActivity();
                break;
        }
    }

    @Override
    public void onResponseFail(String resultcode, int requestId, String errorMessage) {
        super.onResponseFail(resultcode, requestId, errorMessage);
        hideLoadingDialog();
        // A failed relation request also clears the pending team; otherwise the guard in
        // onGroupClickListener would ignore every later team tap.
        if (requestId == 3160) {
            selectTeamBean = null;
        }
        // Both result codes get the same toast; any other code shows the server's own message.
        if ("30004".equals(resultcode)) {
            showToast("该用户已经是本团队成员");
            return;
        } else if ("10005".equals(resultcode)) {
            showToast("该用户已经是本团队成员");
            return;
        } else {
            showToast(errorMessage);
        }
    }

    // 跳转到群聊
    private void goGroupChat() {
        // Returns when no team tap is pending, so a reply with nothing selected opens nothing.
        if (selectTeamBean == null) {
            return;
        }
        UiHelper.goChat(SearchContactsActivity.this, selectTeamBean.getTeam_id(), selectTeamBean.getId(),
                selectTeamBean.getGroup_name(), selectTeamBean.getGroup_avatar(), Conversation.ConversationType
                        .GROUP);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finishActivity();
        }
    }

    // 从两个集合数据源中匹配name
    private void search(String name) {
        // Both lists are emptied and refilled in place because the adapters hold these same list
        // objects.
        contactBeans.clear();
        teamBeanArrayList.clear();
        teamAdapter.notifyDataSetChanged();
        contactsAdapter.notifyDataSetChanged();
        List<ContactBean> newContacts = findContactByName(name);
        List<TeamBean> newList = findTeamListByName(name);

        if (newContacts != null) {
            contactBeans.addAll(newContacts);
            contactsAdapter.notifyDataSetChanged();
        }

        // findTeamListByName returns null when no team list is cached, leaving the team list
        // empty.
        if (newList != null) {
            teamBeanArrayList.addAll(newList);
            teamAdapter.notifyDataSetChanged();
        }
        if (teamBeanArrayList.size() > 0) {
            tv_group_chat.setVisibility(View.VISIBLE);
        } else {
            tv_group_chat.setVisibility(View.GONE);
        }
        if (contactBeans.size() > 0) {
            tv_contacts.setVisibility(View.VISIBLE);
        } else {
            tv_contacts.setVisibility(View.GONE);
        }
        // The empty pane shows only when both result lists are empty; newContacts is never null
        // because findContactByName returns a list on every path. Example: a keyword with one
        // matching team and no matching contact hides the contacts label, shows the group label
        // and removes the empty pane.
        checkShowEmptyView(newContacts.size() == 0 && teamBeanArrayList.size() == 0);
    }

    private void checkShowEmptyView(boolean isShow) {
        // When results exist, any view added to the pane by an earlier empty search is removed;
        // when there are none, the inherited empty-view fields are filled after addEmptyWithText.
        ViewGroup emptyPane = (ViewGroup) findViewById(R.id.rl_empty_pane);
        if (!isShow) {
            if (emptyPane.getChildCount() != 0) {
                emptyPane.removeAllViews();
            }
        } else {
            addEmptyWithText(emptyPane);
            img_empty.setVisibility(View.VISIBLE);
            img_empty.setBackgroundResource(R.drawable.empty_search);
            tv_empty_notice.setText(R.string.empty_search_notice_text);
            tv_action_item.setVisibility(View.GONE);
            tv_action_item.setOnClickListener(this);
        }
    }

    AdapterView.OnItemClickListener onGroupClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TeamBean teamBean = teamBeanArrayList.get(position);
            // The relation reply (3160) arrives later, and goGroupChat reads this field then.
            // Taps made before the reply are ignored.
            if (selectTeamBean != null) {
                return;
            }
            selectTeamBean = teamBean;
            memberInfoRequestController.requestMemberTeamRelation(teamBean.getTeam_id(), PreferenceUtil.getInstance().getShopId());
        }
    };

    // 通过name获取本地已经存在的好友
    private List<ContactBean> findContactByName(String name) {
        List<ContactBean> contactBeans1 = new ArrayList<>();

        List<ContactBean> contactBeens = DataSource.getTmpContactBeanList();
        if (contactBeens == null) {
            return contactBeans1;
        }
        for (ContactBean contactBean : contactBeens) {
            // Group entries in the cached contact list are skipped; teams come only from the
            // separate team list.
            if (contactBean.isGroup()) {
                continue;
            }
            // The match is a case-sensitive substring test, so "Li" matches "Lily" but not "lily".
            // Since every name contains "", the isEmpty check stops an empty keyword from matching
            // all contacts.
            if (contactBean.getFriendName(this).contains(name)) {
                if (!TextUtils.isEmpty(name)) {
                    contactBeans1.add(contactBean);
                }
            }
        }
        return contactBeans1;
    }

    /**
     * Team whose relation request is in flight; while it is non-null, further team taps are
     * ignored.
     */
    private TeamBean selectTeamBean;
    private MemberInfoRequestController memberInfoRequestController;

    public List<TeamBean> findTeamListByName(String name) {
        List<TeamBean> teamBeans1 = new ArrayList<>();
        List<TeamBean> teamBeens = DataSource.getTmpTeamBeanList();
        if (teamBeens == null) {
            return null;
        }
        for (TeamBean teamBean : teamBeens) {
            // As with contacts, an empty keyword matches no team, and matching is a case-sensitive
            // substring test.
            if (!TextUtils.isEmpty(name) && teamBean.getGroup_name().contains(name)) {
                teamBeans1.add(teamBean);
            }
        }
        return teamBeans1;
    }
}
