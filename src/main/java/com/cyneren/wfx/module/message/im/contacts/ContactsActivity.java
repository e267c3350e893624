/*
 * Shows one of three screens, chosen by intent extras: the friend list with an alphabet side bar,
 * the user's group list, or a friend picker that invites the tapped friend into a team. onCreate
 * starts a cache controller tagged 1005 or 1006. A matching CacheFriendEvent or CacheGroupEvent,
 * like every onResume, calls requestList, which loads contacts from ContactsDao or groups from
 * GroupListLoadHelper through reused Rx subscribers. The display methods refill the adapters'
 * backing lists in place, assign sort letters, rebuild the side bar and toggle the empty pane.
 * Opening search copies the current list into DataSource's temporary lists, which onDestroy
 * clears.
 */
package com.cyneren.wfx.module.message.im.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.shopex.comm.MLog;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.bean.friend.ContactBean;
import com.cyneren.wfx.bean.my.HttpUserInfoBean;
import com.cyneren.wfx.comm.CharacterParser;
import com.cyneren.wfx.comm.DataSource;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.comm.comparator.ContactsComparator;
import com.cyneren.wfx.comm.comparator.SideCharsetComparator;
import com.cyneren.wfx.comm.comparator.TeamComparator;
import com.cyneren.wfx.comm.event.CacheFriendEvent;
import com.cyneren.wfx.comm.event.CacheGroupEvent;
import com.cyneren.wfx.db.ContactsDao;
import com.cyneren.wfx.http.controller.FriendRequestController;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.logic.FriendsController;
import com.cyneren.wfx.logic.GroupInfoCacheLogic;
import com.cyneren.wfx.logic.GroupListLoadHelper;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.logic.UserLogic;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.chat.ContactsAdapter;
import com.cyneren.wfx.module.view.adapter.chat.TeamAdapter;
import com.cyneren.wfx.module.view.widget.SideBar;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ContactsActivity extends BaseActivity implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener,
        ContactsAdapter.OnContentClickListener, ContactsAdapter.OnDeleteClickListener {

    private ListView lv_contacts;
    private SideBar sideBar;
    private ViewGroup search_pane, lv_group;
    private boolean showTeam;   //显示群列表
    private ContactsAdapter contactsAdapter;
    private TeamAdapter teamAdapter;
    private boolean isAddMember;        //是否是添加群成员
    /**
     * Team id from the "key_team_id" extra; used when inviting a contact and passed on to the
     * search screen.
     */
    private String team_id;
    private TeamRequestController teamRequestController;
    private FriendRequestController friendRequestController;
    /**
     * Backing list of contactsAdapter, shared by reference, so it is always cleared and refilled
     * in place rather than replaced; click positions index straight into it.
     */
    private List<ContactBean> friendsList = new ArrayList<ContactBean>();
    private List<TeamBean> teamBeanList = new ArrayList<TeamBean>();

    /**
     * Holds the two subscribers below; everything in it is unsubscribed in onDetachedFromWindow.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * One subscriber instance, reused by every requestFriends call; errors are ignored and each
     * emitted list replaces the displayed contacts.
     */
    Subscriber<List<ContactBean>> contactBeanSubscriber = new Subscriber<List<ContactBean>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(List<ContactBean> contactBeans) {
            displayContacts(contactBeans);
        }
    };

    Subscriber<List<TeamBean>> teamSubscriber = new Subscriber<List<TeamBean>>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(List<TeamBean> teamBeans) {
            displayGroupList(teamBeans);
        }
    };

    /**
     * Distinct sort letters present in the current list, used to build the side bar; "$" is always
     * added first as the jump-to-top entry.
     */
    private Set<String> charsetHelpers = new HashSet<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_title_constacts);
        getDataByBundle();
        teamRequestController = new TeamRequestController(this);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        search_pane = (ViewGroup) findViewById(R.id.search_pane);
        sideBar = (SideBar) findViewById(R.id.quickscroll);
        lv_group = (ViewGroup) findViewById(R.id.lv_group);
        contactsAdapter = new ContactsAdapter(friendsList, this);
        contactsAdapter.setOnDeleteClickListener(this);
        contactsAdapter.setOnContentClickListener(this);
        lv_contacts.setAdapter(contactsAdapter);
        lv_contacts.setOnItemClickListener(this);
        tv_bar_right_title.setOnClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);
        // The side bar starts with no letters until sortFriends supplies them.
        sideBar.setLetters(null);
        search_pane.setOnClickListener(this);
        // Add-member mode takes precedence over team mode when both extras are present; it hides
        // the right title button and the group entry.
        if (isAddMember) {
            tv_bar_right_title.setVisibility(View.GONE);
            lv_group.setVisibility(View.GONE);
            setTitleRes(R.string.str_title_add_member);
        } else if (showTeam) {
            // In team mode the list view is switched to teamAdapter, and the side bar is hidden
            // because sortTeams never pushes letters to it.
            DataSource.getTmpContactBeanList().clear();
            lv_group.setVisibility(View.GONE);
            setTitleRes(R.string.str_title_group_list);
            tv_bar_right_title.setVisibility(View.GONE);
            sideBar.setVisibility(View.GONE);
            teamAdapter = new TeamAdapter(teamBeanList, this);
            lv_contacts.setAdapter(teamAdapter);
            Bundle bundle = new Bundle();
            // The controller runs with type 1006, and only a CacheGroupEvent carrying 1006
            // triggers the group reload.
            bundle.putInt("group_cache_type", 1006);
            GroupInfoCacheLogic controller = new GroupInfoCacheLogic();
            controller.execute(bundle);
        } else
        {
            Bundle bundle = new Bundle();
            // Friend mode uses type 1005, answered by a CacheFriendEvent carrying 1005.
            bundle.putInt("friendcache_type", 1005);
            FriendsController controller = new FriendsController();
            controller.execute(bundle);
        }
        lv_group.setOnClickListener(this);
        friendRequestController = new FriendRequestController(this, this);
    }

    @Override
    public void OnContentClick(int position) {
        onItemClick(position);
    }

    /**
     * Resolves the position against teamBeanList or friendsList depending on the mode, then in
     * add-member mode sends an invite built from the stored passport and shop id plus the
     * contact's passport and b ids. Only the invite's success response closes the screen.
     */
    private void onItemClick(int position) {
        ContactBean contact = null;
        TeamBean team = null;

        if (showTeam) {
            team = teamBeanList.get(position);
        } else {
            contact = friendsList.get(position);
        }

        if (isAddMember) {
            teamRequestController.sendContactInvite(team_id, PreferenceUtil.getInstance().getPassport_id(),
                    PreferenceUtil.getInstance().getShopId(), contact.getTo_passport_id(), contact.getTo_b_id());
            return;
        }

        if (showTeam) {
            goGroupChat(team);
            return;
        }
        dealWithContactItemClickForOther(contact);
    }

    @Override
    public void onDeleteClick(int position) {
        // The friendship break is sent and the row is removed locally at once, without waiting for
        // the response; isUseDefault is false so the fixed entries are not added a second time.
        ContactBean contact = friendsList.get(position);
        friendRequestController.DoublebreakFriend(contact.getFrom_b_id(), contact.getTo_b_id());
        friendsList.remove(position);
        checkEmptyView(friendsList, false, false);
        sortFriends();
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Only hides the group entry; called after each contact load and on failure 2126.
     */
    private void showGroupView() {
        lv_group.setVisibility(View.GONE);
    }

    /**
     * Appends three fixed entries (new friends, groups, service accounts) with sort letter "@" and
     * second_sort 0, 1 and 2, and then sorts them in with ContactsComparator. They are added only
     * in plain friend mode. The new-friend entry carries DataSource's pending friend-apply count
     * as its unread badge.
     */
    private void addDefaultItems() {
        if (showTeam) return;  //显示群列表 不显示添加群选项
        if (isAddMember) return;
        if (friendsList == null) friendsList = new ArrayList<ContactBean>();
        addItem("新朋友", "res://com.cyneren.wfx/2131231099",
                "@", "constant_new_friend_message", true, DataSource.getFriendApplyCount(), 0);
        addItem("群组", "res://com.cyneren.wfx/2131231060", "@", null, true, 0, 1);
        addItem("服务号", "res://com.cyneren.wfx/2131231136",
                "@", "constant_server_message", true, 0, 2);
        Collections.sort(friendsList, new ContactsComparator(this));
        if (contactsAdapter != null)
            contactsAdapter.notifyDataSetChanged();

    }

    /**
     * Builds a synthetic ContactBean whose nested HttpUserInfoBean holds the display name and
     * avatar; account_type and the group flag decide where a tap on it leads.
     */
    private void addItem(String nickname, String avatar, String sortLetter, String account_type,
                         boolean isGroup, long unreadCount, int second_sort) {
        ContactBean infoBean = new ContactBean();
        HttpUserInfoBean userInfoBean = new HttpUserInfoBean();
        userInfoBean.setNickname(nickname);
        userInfoBean.setAvatar(avatar);
        infoBean.setSortLetters(sortLetter);
        infoBean.setAccount_type(account_type);
        infoBean.setSecond_sort(second_sort);
        infoBean.setTo_userinfo(userInfoBean);
        infoBean.setGroup(isGroup);
        infoBean.setUnreadCount(unreadCount);
        friendsList.add(infoBean);
    }

    @Subscribe
    public void onEventMainThread(CacheFriendEvent event) {
        // Events with other identification values are ignored.
        long type = event.identification;
        if (type == 1005L) {
            requestList();
        }
    }

    @Subscribe
    public void onEventMainThread(CacheGroupEvent event) {
        long type = event.identification;
        if (type == 1006L) {
            requestList();
        }
    }

    public void getDataByBundle() {
        // showTeam is reset first, so a launch without extras always opens friend mode; any
        // non-empty "isteam" or "key_add_member" value switches on the matching mode.
        Bundle bundle = getIntent().getExtras();
        showTeam = false;
        if (bundle == null) return;
        String temp = bundle.getString("isteam");
        String member = bundle.getString("key_add_member");

        team_id = bundle.getString("key_team_id");

        if (!TextUtils.isEmpty(member))
            isAddMember = true;
        else isAddMember = false;

        if (!TextUtils.isEmpty(temp)) {
            showTeam = true;
        }
    }

    private void requestFriends() {
        // The shared subscriber is removed before it is re-added, so repeated loads on resume and
        // on events register it with the composite only once.
        compositeSubscription.remove(contactBeanSubscriber);
        Observable observable = Observable.create(new Observable.OnSubscribe<List<ContactBean>>() {
            @Override
            public void call(Subscriber<? super List<ContactBean>> subscriber) {
                // Emits the whole contact table from ContactsDao as a single onNext; no
                // onCompleted is sent.
                subscriber.onNext(ContactsDao.getInstance().getContacts());
            }
        });
        observable.subscribeOn(Schedulers.newThread());
        observable.subscribe(contactBeanSubscriber);
        compositeSubscription.add(contactBeanSubscriber);

    }

    private void requestMyGroups() {
        compositeSubscription.remove(teamSubscriber);
        // Same remove-then-add pattern for the group subscriber.
        GroupListLoadHelper.loadMyGroupList().subscribe(teamSubscriber);
        compositeSubscription.add(teamSubscriber);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        compositeSubscription.unsubscribe();
    }

    private void requestList() {
        if (showTeam) {
            requestMyGroups();
        } else {
            requestFriends();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // "$" jumps to the top. Any other letter is looked up only in friend mode, where the
        // adapter returns the first row with that sort letter; if it reports 7 for "B", the list
        // is scrolled to row 7. In team mode the position stays -1 and nothing moves.
        int position = -1;
        if (s.equals("$")) {
            // 跳到列表顶部
            position = 0;
        } else {
            if (!(showTeam && teamAdapter != null) && contactsAdapter != null) {
                // 该字母首次出现的位置
                position = contactsAdapter.getPositionForCharset(s.charAt(0));
            }
        }
        if (position != -1 && getListView().getAdapter() != null
                && getListView().getAdapter().getCount() > 0) {
            getListView().setSelection(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list every time the screen comes back to the foreground, so changes made on
        // other screens show up.
        requestList();
    }

    @Override
    public void onResponseSuccess(int requestCode, String jsonString) {
        super.onResponseSuccess(requestCode, jsonString);
        hideLoadingDialog();
        switch (requestCode) {
            // Both of these success codes toast and close the screen; other request codes only
            // hide the loading dialog.
            case 3219:
                showToast("发送邀请成功");
                finishActivity();
                break;
            case 7000:
                showToast("加入成功");
                finishActivity();
                break;
        }
    }

    /**
     * 显示群列表处理 拿到数据后 工作要处理的事
     */
    private void displayGroupList(List<TeamBean> temp) {
        // The list is cleared even when temp is null. checkEmptyView runs in finally with the raw
        // temp, so a null, empty or failed load always ends with the "no group chats" pane.
        teamBeanList.clear();
        try {
            if (temp != null) teamBeanList.addAll(temp);
            sortTeams();
        } catch (Exception e) {
            MLog.printStackTrace(e);
        } finally {
            checkEmptyView(temp, true, true);
        }
    }

    /**
     * 显示联系人处理 拿到数据后 工作要处理的事
     */
    private void displayContacts(List<ContactBean> temp) {
        // The fixed entries are added after sorting, through checkEmptyView with isUseDefault
        // true, and addDefaultItems sorts them into place itself; an empty result still gets them
        // through the empty branch.
        friendsList.clear();
        try {
            if (temp != null) friendsList.addAll(temp);
            sortFriends();
            checkEmptyView(friendsList, false, true);
        } catch (Exception e) {
            MLog.printStackTrace(e);
        } finally {
            showGroupView();
        }
    }

    /**
     * Hands the current list to the search screen through DataSource's static lists; only the list
     * for the active mode is filled, and the other is left empty.
     */
    private void cacheDataList() {
        DataSource.getTmpTeamBeanList().clear();
        DataSource.getTmpContactBeanList().clear();
        if (showTeam) {
            DataSource.getTmpTeamBeanList().addAll(teamBeanList);
        } else {
            DataSource.getTmpContactBeanList().addAll(friendsList);
        }
    }

    private void recycleData() {
        DataSource.getTmpContactBeanList().clear();
        DataSource.getTmpTeamBeanList().clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleData();
    }

    private void sortFriends() {
        // Gives each contact a sort letter from the first letter of its name's spelling: a
        // getSelling result of "zhang" gives "Z", an empty result gives "#", and one starting with
        // "3" gives "#". A contact whose friend name equals DataSource's group title gets "@".
        // Entries already marked "@" or "#", such as the fixed entries, are skipped and keep their
        // letter. A to_b_id starting with "SA_" marks an official account.
        charsetHelpers.clear();
        charsetHelpers.add("$");
        if (friendsList == null) return;
        CharacterParser characterParser = CharacterParser.getInstance();
        String group = DataSource.getGroupTitle(this);
        for (int i = 0; i < friendsList.size(); i++) {
            ContactBean contactBean = friendsList.get(i);
            if ("@".equals(contactBean.getSortLetters()) || "#".equals(contactBean.getSortLetters()))
                continue;
            String name = UserLogic.getNameWithoutDefault(contactBean.getTo_userinfo(), this);
            String firstChar = characterParser.getSelling(name);
            if (contactBean.getFriendName(this).equals(group)) {
                contactBean.setSortLetters("@");
                charsetHelpers.add(contactBean.getSortLetters());
            } else if (TextUtils.isEmpty(firstChar)) {
                contactBean.setSortLetters("#");
                charsetHelpers.add(contactBean.getSortLetters());
            } else {
                if (contactBean.getTo_b_id().startsWith("SA_")) {
                    //服务号 标记为true
                    contactBean.setOfficialAccount(true);
                }
                String first = firstChar.substring(0, 1).toUpperCase();
                if (first.matches("[A-Z]")) {
                    contactBean.setSortLetters(first.toUpperCase());
                } else {
                    contactBean.setSortLetters("#");
                }
                charsetHelpers.add(contactBean.getSortLetters());
            }
        }
        Collections.sort(friendsList, new ContactsComparator(this));
        parseDataToString();
        contactsAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the letter set into an array and sorts it with SideCharsetComparator. Arrays.asList
     * is a view over the array, so sorting the list orders displayArr in place before it reaches
     * the side bar.
     */
    private void parseDataToString() {
        if (charsetHelpers == null) return;
        String[] displayArr = new String[charsetHelpers.size()];
        int i = 0;
        for (String temp : charsetHelpers) {
            displayArr[i] = temp;
            i++;
        }
        Collections.sort(Arrays.asList(displayArr), new SideCharsetComparator());
        sideBar.setLetters(displayArr);
    }

    /**
     * Same letter rules as sortFriends, applied to group_name, without the "@" case; only
     * teamAdapter is refreshed.
     */
    private void sortTeams() {
        charsetHelpers.clear();
        charsetHelpers.add("$");
        if (teamBeanList == null) return;
        CharacterParser characterParser = CharacterParser.getInstance();
        for (int i = 0; i < teamBeanList.size(); i++) {
            TeamBean teamBean = teamBeanList.get(i);
            String firstChar = characterParser.getSelling(teamBean.getGroup_name());
            if (TextUtils.isEmpty(firstChar)) {
                teamBean.setSortLetters("#");
                charsetHelpers.add(teamBean.getSortLetters());
            } else {
                String first = firstChar.substring(0, 1).toUpperCase();
                if (first.matches("[A-Z]")) {
                    teamBean.setSortLetters(first.toUpperCase());
                } else {
                    teamBean.setSortLetters("#");
                }
                charsetHelpers.add(teamBean.getSortLetters());
            }
        }
        Collections.sort(teamBeanList, new TeamComparator());
        teamAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponseFail(String errorCode, int requestCode, String mes) {
        super.onResponseFail(errorCode, requestCode, mes);
        hideLoadingDialog();
        // "30004" shows the already-a-member toast and returns before the per-request handling.
        // "10005" shows the same toast but still falls through to the switch.
        if(errorCode.equals("30004")){
            showToast("该用户已经是本团队成员");
            return;
        }else if("10005".equals(errorCode)){
                showToast("该用户已经是本团队成员");
        } else {
            showToast(mes);
        }
        switch (requestCode) {
            case 3219:
                break;
            case 2126:
                // Failure 2126 shows the list with the fixed entries even when friendsList is
                // empty, because the empty friend-list branch adds them anyway.
                checkEmptyView(friendsList, true, true);
                showGroupView();
                break;
            case 3160:
                // A 404 on request 3160 gets a team-not-found message in addition to the toast
                // already shown above.
                if (errorCode.equals("404")) {
                    showToast("该团队不存在");
                } else {
                    showToast(mes);
                }
                break;
            case 7002:
                checkEmptyView(friendsList, false, true);
                break;

        }
    }

    /**
     * Always hides the group entry. A non-empty list shows the list view, optionally adds the
     * fixed entries and clears the empty pane. An empty team list hides the list and fills the
     * empty pane with the group notice. An empty friend list stays visible and always gets the
     * fixed entries, whatever isUseDefault says.
     */
    private void checkEmptyView(List temp, boolean isTeamList, boolean isUseDefault) {
        boolean isEmpty = !Utils.isListNotEmpty(temp);
        ViewGroup emptyPane = (ViewGroup) findViewById(R.id.rl_empty_pane);
        lv_group.setVisibility(View.GONE);
        if (!isEmpty) {
            if (isUseDefault) addDefaultItems();
            lv_contacts.setVisibility(View.VISIBLE);
            if (emptyPane.getChildCount() != 0)
                emptyPane.removeAllViews();
        } else {
            if (isTeamList) {
                lv_contacts.setVisibility(View.GONE);
                addEmptyWithText(emptyPane);
                img_empty.setBackgroundResource(R.drawable.yellow_monster);
                tv_action_item.setVisibility(View.GONE);
                tv_action_item.setOnClickListener(this);
                tv_empty_notice.setText("暂无群聊");
            } else {
                lv_contacts.setVisibility(View.VISIBLE);
                addDefaultItems();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(position);
    }

    /**
     * Routes by account type: the service entry opens the service-account page, and the new-friend
     * entry opens the friend page for "ylplatform" as a private conversation. A group-flagged
     * entry with no account type reopens this activity in team mode. Every other contact opens the
     * profile web view for its to_b_id.
     */
    private void dealWithContactItemClickForOther(ContactBean contact) {
        if (contact == null) return;
        Bundle bundle = new Bundle();
        boolean isGroup = isGroup(contact);
        boolean newFriendMessage = "constant_new_friend_message".equals(contact.getAccount_type());
        if ("constant_server_message".equals(contact.getAccount_type())) {
            UiHelper.startServerAccountPage(this);
        } else if (newFriendMessage) {
            UiHelper.startYLFriendPage(ContactsActivity.this, "ylplatform", Conversation.ConversationType.PRIVATE);
        } else if (isGroup && TextUtils.isEmpty(contact.getAccount_type()) ) {
            Intent intent = new Intent(this, ContactsActivity.class);
            bundle.putSerializable("isteam", "true");
            intent.putExtras(bundle);
            intentToActivity(intent, false, true);
        } else {
            UiHelper.startProfileWebView(this, contact.getTo_b_id());
        }
    }

    private boolean isGroup(ContactBean contact) {
        if (contact.isGroup())
            return true;
        return false;
    }

    private void goGroupChat(TeamBean team) {
        if (team == null) return;
        // Opens a GROUP conversation using the team's id, record id, name and avatar.
        UiHelper.goChat(this, team.getTeam_id(), team.getId(), team.getGroup_name(), team.getGroup_avatar(), Conversation.ConversationType.GROUP);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle = null;

        switch (v.getId()) {
            // Opens a new instance of this activity in team mode; getDataByBundle only checks that
            // "isteam" is non-empty.
            case R.id.lv_group:
                bundle = new Bundle();
                Intent intent = new Intent(this, ContactsActivity.class);
                bundle.putString("isteam", "true");
                intent.putExtras(bundle);
                intentToActivity(intent, false, true);
                break;
            case R.id.search_pane:
                // The current list must be cached before the search screen starts, since that
                // screen reads it from DataSource; the team id and the add-member flag go along as
                // extras.
                cacheDataList();
                intent = new Intent(this, SearchContactsActivity.class);
                intent.putExtra("team_id", team_id);
                intent.putExtra("inviter", isAddMember);
                intentToActivity(intent, false, true);
                break;
        }
    }

    private ListView getListView() {
        return lv_contacts;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.layout_constancts;
    }
}
