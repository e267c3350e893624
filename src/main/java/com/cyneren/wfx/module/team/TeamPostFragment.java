/*
 * Shows a team's post feed on top of the shared PostFragment list. A header lists pinned top-list
 * entries, the body lists team posts, and a bottom button bar is added only when the host is
 * TeamBusinessActivity. onCreate reads the team id and admin flag from the arguments written by
 * newInstance, then builds a TeamRequestController bound to this fragment. That controller's
 * results come back through onResponseSuccess, where the tag selects top-list, post-page or
 * refresh handling. After either list arrives, showOrHideEmptyView weighs both lists together to
 * decide on the empty view.
 */
package com.cyneren.wfx.module.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.cyneren.wfx.R;
import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.bean.TeamInfo.TeamInfo;
import com.cyneren.wfx.bean.TeamPostTopList;
import com.cyneren.wfx.comm.DefaultEmptyViewHelper;
import com.cyneren.wfx.comm.Utils;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.post.IndexDetailActivity;
import com.cyneren.wfx.module.post.PostFragment;
import com.cyneren.wfx.module.view.adapter.TeamPostTopListAdapter;
import com.cyneren.wfx.module.view.adapter.postadapter.NewPostsAdapter;
import com.cyneren.wfx.module.view.widget.MultiAbilityBottomLayout;
import com.cyneren.wfx.module.view.widget.NoScrollListView;
import com.cyneren.wfx.module.view.widget.dialog.ModifyPostsDialog;
import com.cyneren.wfx.module.view.widget.dialog.TeamModifyPostsDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.ShareDialog;
import com.cyneren.wfx.module.view.widget.dialog.share.presenter.SharePostPresenter;
import com.cyneren.wfx.module.view.widget.dialog.share.repositorys.PostShareRepository;
import com.cyneren.wfx.module.ylbaseWebView.YLBaseWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class TeamPostFragment extends PostFragment {
    /**
     * Passed as the first argument of every requestTeamPosts call.
     */
    public static final String TEAMLIST = "teamlist";
    private TeamPostTopListAdapter teamPostTopListAdapter;
    private NoScrollListView teamPostTopListView;
    private String teamId;
    private View topListBottomDivider;
    private boolean isAdmin;
    private TeamRequestController teamRequestController;
    /**
     * First read from the arguments in onCreate, then replaced in initView by the host activity's
     * list; while it is null, no bottom bar is added.
     */
    private List<TeamInfo.BottomButton> bottomButtons;
    private MultiAbilityBottomLayout bottomLayout;


    /**
     * Starts from the base post bundle and adds the team id and admin flag under the keys onCreate
     * reads back. No "key_bottom_button" entry is written here, so onCreate gets null for it.
     */
    public static TeamPostFragment newInstance(boolean hasSend, String teamId, boolean isAdmin) {
        TeamPostFragment fragment = new TeamPostFragment();
        Bundle args = PostFragment.getPostFragmentBundle(hasSend, false, false);
        args.putString("key_team_id", teamId);
        args.putBoolean("key_is_admin", isAdmin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Only this host supplies buttons; under any other host addBottomButtons is not called, so
        // no bar appears.
        if (getActivity() instanceof TeamBusinessActivity) {
            bottomButtons = ((TeamBusinessActivity) getActivity()).getBottomButtons();
            addBottomButtons();
        }
        // Set after super.initView so that listview already exists.
        View emptyView = DefaultEmptyViewHelper.getEmptyView(getActivity(), "暂无内容", R.drawable.empty_space);
        listview.setEmptyView(emptyView);
    }

    @Override
    protected void setHeaderView() {
        // Inflated against the list's view with attachToRoot false, so layout params resolve but
        // the view is attached only through adapter.setHeaderView.
        View teamTopListLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_toplist, listview.getRefreshableView(), false);
        teamPostTopListView = (NoScrollListView) teamTopListLayout.findViewById(R.id.teamPostTopListView);
        topListBottomDivider = teamTopListLayout.findViewById(R.id.topListBottomDivider);

        teamPostTopListAdapter = new TeamPostTopListAdapter(getActivity());
        teamPostTopListView.setAdapter(teamPostTopListAdapter);
        teamPostTopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TeamPostTopList post = (TeamPostTopList) parent.getItemAtPosition(position);
                if (!TextUtils.isEmpty(post.click_url) && (post.click_url.startsWith("http://") || post.click_url.startsWith("https://"))) {
                    Intent intent = new Intent(TeamPostFragment.this.getActivity(), YLBaseWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("key_SHORT_URL", post.click_url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(TeamPostFragment.this.getActivity(), IndexDetailActivity.class);
                    intent.putExtra("id", post.posts_id);
                    intent.putExtra("passport_id", post.passport_id);
                    intent.putExtra("b_id", post.b_id);
                    startActivity(intent);
                }
            }
        });
        adapter.setHeaderView(teamTopListLayout);
    }

    @Override
    protected void newAdapter() {
        adapter = new NewPostsAdapter(activity, NewPostsAdapter.POST_TYPE.TEAM, this);
        adapter.setIsAdminAndFromTeam(isAdmin, NewPostsAdapter.POST_TYPE.TEAM);
        adapter.setOnTeamPostModifyListener(new NewPostsAdapter.OnTeamPostModifyListener() {
            @Override
            public void onTeamPostModify(final PostBean.Posts post) {
                // Only onShare is implemented in the delegate; the dialog also receives the admin
                // flag and this fragment.
                TeamModifyPostsDialog teamModifyPostsDialog = new TeamModifyPostsDialog((BaseActivity) getActivity(), post, isAdmin, TeamPostFragment.this, new ModifyPostsDialog.ModifyPostsDelegate() {

                    @Override
                    public void onShare(PostBean.Posts posts) {
                        shareDialog = new ShareDialog(getActivity());
                        // The repository is built from the post captured by the outer listener,
                        // not from the posts argument of onShare.
                        SharePostPresenter sharePresent = new SharePostPresenter(shareDialog, new PostShareRepository(post));
                        shareDialog.setPresenter(sharePresent);
                        shareDialog.show();
                    }

                });
                teamModifyPostsDialog.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments exist, which holds for instances built by newInstance.
        teamId = getArguments().getString("key_team_id");
        teamRequestController = new TeamRequestController(this, teamId);
        isAdmin = getArguments().getBoolean("key_is_admin");
        bottomButtons = (ArrayList<TeamInfo.BottomButton>) getArguments().getSerializable("key_bottom_button");
    }

    @Override
    protected void requestNetData_list(boolean isFirst, boolean isRefresh) {
        // The first load sends a null max id; later pages send the base class's mMaxId cursor so
        // the next page follows the posts already shown.
        String mMAXID = null;
        if (!isFirst) {
            mMAXID = mMaxId;
        }
        teamRequestController.requestTeamPosts(TEAMLIST, mMAXID);
    }


    private void requestTopList() {
        teamRequestController.requestTopList();
    }

    @Override
    protected void initLoadData() {
        super.initLoadData();
        requestTopList();
    }

    @Override
    public void onResponseSuccess(int tag, String result) {
        // The base class handles the response first; the switch then adds the team-only tags.
        super.onResponseSuccess(tag, result);
        switch (tag) {
            case 3110:
                List<TeamPostTopList> teamPostTopLists = JSONArray.parseArray(result, TeamPostTopList.class);
                // Clearing before addAll replaces the top list rather than appending. Both views
                // are shown and then hidden again if the count is 0, so an empty array "[]" hides
                // the list and its divider.
                teamPostTopListAdapter.clear();
                teamPostTopListAdapter.addAll(teamPostTopLists);
                teamPostTopListView.setVisibility(View.VISIBLE);
                topListBottomDivider.setVisibility(View.VISIBLE);
                if (teamPostTopListAdapter.getCount() == 0) {
                    teamPostTopListView.setVisibility(View.GONE);
                    topListBottomDivider.setVisibility(View.GONE);
                }
                showOrHideEmptyView();
                break;
            case 3100:
                onGetPosts(result);
                break;
            case 3116:
                // The 3116 response is handled by reloading through the base refresh.
                refresh();
                break;
        }
    }

    @Override
    protected void onGetPosts(String result) {
        super.onGetPosts(result);
        // Runs after the base has added the page, so the item count it checks is current.
        showOrHideEmptyView();
    }

    public void showOrHideEmptyView() {
        if (listview.getEmptyView() == null) {
            return;
        }
        // A count of 1 is taken as the header row alone. For example, no posts and no top entries
        // shows the empty view, while a single top entry or post hides it.
        if (listview.getRefreshableView().getAdapter().getItemCount() == 1 && teamPostTopListAdapter.getCount() == 0) {
            listview.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            listview.getEmptyView().setVisibility(View.GONE);
        }
    }

    private void addBottomButtons() {
        if (bottomButtons != null) {
            bottomLayout = new MultiAbilityBottomLayout(getActivity());
            // The cast requires rootView to be a FrameLayout, since the bar is overlaid on its
            // bottom edge.
            FrameLayout root = (FrameLayout) rootView;
            int height = Utils.dp2px(ShopexApplication.getInstance(), 50);
            // Padding the content by the bar height (50dp) keeps the last posts from sitting under
            // the overlaid bar.
            root.findViewById(R.id.contentLayout).setPadding(0, 0, 0, height);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM;
            root.addView(bottomLayout, params);
            // The bar receives the team id, the button list and the root to attach to.
            bottomLayout.addData(teamId, bottomButtons, root);
        }
    }

    @Override
    protected String getAction() {
        return "tagrefreshteamhost";
    }
}
