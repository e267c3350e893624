/*
 * Runs a team search from either the search button or the keyboard's search action, both of which
 * end in doSearch. doSearch stores the keyword, clears the adapter and asks for the first page.
 * Pulling up at the end of the list asks for the next page, at an offset equal to the rows already
 * held. Each GLOBAL_SEARCH reply appends its teams and enables pull-up only while a full page came
 * back, so paging stops after a short page.
 */
package com.cyneren.wfx.module.mine;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.dynamic.GlobalSearch;
import com.cyneren.wfx.http.controller.IndexRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.find.search.SearchTeamAdapter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 搜索团队: teams whose name holds the words, 10 at a time through the global search; a team opens
 * its page, where the shop can apply to join.
 */
public class MyTeamSearchActivity extends BaseActivity {
    /**
     * Also decides whether more pages may exist: a reply of exactly 10 teams still allows another
     * pull.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Created once and reused for every page request.
     */
    private final IndexRequestController mController = new IndexRequestController(this);
    private EditText searchEt;
    private PullToRefreshListView listView;
    private View emptyTv;
    private SearchTeamAdapter mAdapter;
    /**
     * Kept so later pages use the last searched keyword, even if the box text has changed since.
     */
    private String keyword;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_my_team_search;
    }

    @Override
    protected void initView() {
        super.initView();
        searchEt = (EditText) findViewById(R.id.searchEt);
        listView = (PullToRefreshListView) findViewById(R.id.teamListView);
        emptyTv = findViewById(R.id.emptyTv);
        findViewById(R.id.searchTv).setOnClickListener(this);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    // Returning true marks the search action as handled.
                    return true;
                }
                return false;
            }
        });

        mAdapter = new SearchTeamAdapter(this);
        listView.setAdapter(mAdapter);
        // Pull-up stays off until a reply shows a full page.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is the count already shown. After two full pages, 20 rows are held,
                // so the next request starts at offset 20.
                requestTeams(mAdapter.getCount());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition lets the list map the position to its item, accounting for any
                // header view it adds.
                GlobalSearch.TeamEntity.TeamArrEntity team = (GlobalSearch.TeamEntity.TeamArrEntity) parent.getItemAtPosition(position);
                UiHelper.startTeamBusinessPage(MyTeamSearchActivity.this, team.getTeam_name(), team.getTeam_avatar(), team.getTeam_id());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.searchTv) {
            doSearch();
        }
    }

    private void doSearch() {
        String text = searchEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast("请输入内容~");
            return;
        }
        keyword = text;
        // Clearing here, before the request, keeps a new search from mixing with the previous
        // keyword's rows, since replies only append.
        mAdapter.clear();
        showLoadingDialog("");
        requestTeams(0);
    }

    /** Teams only: suppliers and products are asked with a limit of 0. */
    private void requestTeams(int offset) {
        Map<String, Object> maps = new TreeMap<>();
        maps.put("su_limit", "{\"offset\":0,\"limit\":0}");
        maps.put("sp_limit", "{\"offset\":0,\"limit\":0}");
        // Only the team range moves; an offset of 10 asks for teams 10 to 19 with limit 10.
        maps.put("team_limit", "{\"offset\":" + offset + ",\"limit\":" + PAGE_SIZE + "}");
        maps.put("title", keyword);
        maps.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
        mController.requestNetData_global_search(maps);
    }

    @Override
    public void onResponseSuccess(int what, String json) {
        super.onResponseSuccess(what, json);
        if (what == IndexRequestController.GLOBAL_SEARCH) {
            // Also called for page replies, where no dialog was shown.
            dismissLoadingDialog();
            listView.onRefreshComplete();
            List<GlobalSearch.TeamEntity.TeamArrEntity> teams = JSON.parseObject(json, GlobalSearch.class).getTeam().getTeam_arr();
            // Appends rather than replaces, because doSearch does the clearing.
            mAdapter.addAll(teams);
            // A reply of 10 teams turns pull-up on, and a reply of 7 turns it off.
            listView.setMode(teams.size() >= PAGE_SIZE ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
            emptyTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResponseFail(String errorcode, int what, String json) {
        super.onResponseFail(errorcode, what, json);
        dismissLoadingDialog();
        // On failure the list keeps its rows and its pull mode, so a further page can still be
        // pulled if pull-up was enabled.
        listView.onRefreshComplete();
    }
}
