/*
 * Shows a pull-to-refresh list of posts fetched page by page through TeamRequestController with
 * the type "index". A first load or a pull down asks for the newest page and replaces the list; a
 * pull up asks for the page after mMaxId, the id of the last post shown, and appends it. Each
 * answer resets the pull mode: 10 or more posts allow pulling up, fewer allow only pulling down. A
 * broadcast on getAction() that carries isrefreshpost reloads the list. Subclasses swap the
 * adapter, header, request and action.
 */
package com.cyneren.wfx.module.post;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.shopex.http.IDataResponse;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.PostBean;
import com.cyneren.wfx.comm.Constants;
import com.cyneren.wfx.http.controller.TeamRequestController;
import com.cyneren.wfx.module.BaseFragment;
import com.cyneren.wfx.module.MainActivity;
import com.cyneren.wfx.module.view.adapter.postadapter.NewPostsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 有料: the posts of the teams the shop is in, newest first, 10 a page by the id of the last post
 * shown. Subclasses change the list (requestNetData_list), the adapter and the header.
 */
public class PostFragment extends BaseFragment implements MainActivity.Refreshable {
    /**
     * Argument keys written by getPostFragmentBundle and read in initView.
     */
    private static final String KEY_HAS_SEND = "key_has_send";
    private static final String KEY_SHOW_BACK = "key_show_back";
    /** The post list type of the shop's own feed, as "teamlist" is one team's. */
    private static final String FEED_TYPE = "index";

    protected PullToRefreshRecyclerView listview;
    protected NewPostsAdapter adapter;
    /**
     * Id of the last post in the list; null until the first non-empty page arrives.
     */
    protected String mMaxId;
    /**
     * Set before each request and read in onGetPosts, where it decides whether the answer replaces
     * the list or extends it.
     */
    private boolean isFirstPage;

    /**
     * Both outcomes end the refresh indicator first, so the list can be pulled again.
     */
    private final TeamRequestController postsController = new TeamRequestController(new IDataResponse() {
        @Override
        public void onResponseSuccess(int requestCode, String data) {
            onGetPosts(data);
        }

        @Override
        public void onResponseFail(String errorCode, int requestCode, String message) {
            listview.onRefreshComplete();
            PostFragment.this.onResponseFail(errorCode, requestCode, message);
        }
    });

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts on the same action without this flag are ignored.
            if (intent.getBooleanExtra("isrefreshpost", false)) {
                refresh();
            }
        }
    };

    /**
     * hasSend shows the title bar, isShowBack its back button.
     */
    public static Bundle getPostFragmentBundle(boolean hasSend, boolean isShowBack, boolean isNestedScroll) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_HAS_SEND, hasSend);
        bundle.putBoolean(KEY_SHOW_BACK, isShowBack);
        // The nested-scroll flag uses the base fragment's own key.
        bundle.putBoolean(IS_NESTED_SCROLL, isNestedScroll);
        return bundle;
    }

    @Override
    protected int getChildFragmentLayout() {
        return R.layout.fragment_post_feed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity here and unregistered in onDestroy, so the receiver lives
        // exactly as long as this fragment instance.
        getActivity().registerReceiver(refreshReceiver, new IntentFilter(getAction()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Missing arguments read as all false, which hides the title bar.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        View titleBarLayout = view.findViewById(R.id.titleBarLayout);
        // hasSend shows the title bar; within it, the back text finishes the activity when
        // isShowBack is set and is hidden otherwise.
        if (args.getBoolean(KEY_HAS_SEND)) {
            TextView backTv = (TextView) view.findViewById(R.id.tv_back_title);
            if (args.getBoolean(KEY_SHOW_BACK)) {
                backTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            } else {
                backTv.setVisibility(View.GONE);
            }
        } else {
            titleBarLayout.setVisibility(View.GONE);
        }

        listview = (PullToRefreshRecyclerView) view.findViewById(R.id.postListView);
        listview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with pull down only; onGetPosts opens pull up once a full page has come back.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The adapter and header are made before setAdapter, so the list gets the subclass's
        // adapter with its header already in place.
        newAdapter();
        setHeaderView();
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Marks the answer as a further page, so onGetPosts appends instead of clearing.
                isFirstPage = false;
                requestNetData_list(false, false);
            }
        });
        initLoadData();
    }

    /** The adapter opens a post's page for a result, which comes back here. */
    protected void newAdapter() {
        adapter = new NewPostsAdapter(activity, null, this);
    }

    protected void setHeaderView() {
    }

    protected void initLoadData() {
        isFirstPage = true;
        // initLoadData and refresh differ only in isRefresh, which this class ignores but which
        // overrides of requestNetData_list receive.
        requestNetData_list(true, false);
    }

    @Override
    public void refresh() {
        isFirstPage = true;
        requestNetData_list(true, true);
    }

    /**
     * isFirst asks for the newest page, otherwise the page after mMaxId.
     */
    protected void requestNetData_list(boolean isFirst, boolean isRefresh) {
        // A first page sends null as the last id; later pages send mMaxId.
        postsController.requestTeamPosts(FEED_TYPE, isFirst ? null : mMaxId);
    }

    /**
     * result: the posts of one page. A first page replaces the list; a full page (10) lets the
     * list load more.
     */
    protected void onGetPosts(String result) {
        listview.onRefreshComplete();
        // A null parse becomes an empty list. An empty first page then just clears the list, and
        // any empty page turns pull up off.
        List<PostBean> posts = JSON.parseArray(result, PostBean.class);
        if (posts == null) {
            posts = new ArrayList<>();
        }
        if (isFirstPage) {
            adapter.clear();
        }
        adapter.addAll(posts);
        adapter.notifyDataSetChanged();
        if (!posts.isEmpty()) {
            // For example, a page whose last post has id "21" sets mMaxId to "21", so the next
            // pull up asks for posts after 21.
            mMaxId = posts.get(posts.size() - 1).posts.id;
        }
        // For example, 10 posts give BOTH and 7 give PULL_FROM_START, so no further page is asked
        // for.
        listview.setMode(posts.size() >= 10 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the adapter, which opened the post page for a result.
        adapter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The broadcast that reloads this list when it carries isrefreshpost.
     */
    protected String getAction() {
        return Constants.BROAD_REFRESH_POSTS;
    }
}
