/*
 * Runs a keyword search over suppliers, teams and products, and shows the results either in a
 * combined multipleView or in one paged pull-to-refresh list. A search starts from the search box,
 * a history or hot tag, or the launching intent's "search_key" extra. DoSearch stores the keyword
 * in content and requestNetDate_search sends one request carrying an offset/limit range for each
 * of the three sections. onResponseSuccess sends the reply to whichever display bSingleList
 * selects. In single-list mode, flag picks the adapter, the offset to advance and how item taps
 * are handled. ControlDisplay resets all offsets whenever the display mode changes.
 */
package com.cyneren.wfx.module.find;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.shopex.comm.LoadingDialogController;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.HotKeyResult;
import com.cyneren.wfx.bean.dynamic.GlobalSearch;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.comm.commomUtil.Utils;
import com.cyneren.wfx.http.controller.IndexRequestController;
import com.cyneren.wfx.logic.UiHelper;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.find.search.FindMainSearchMultipleListener;
import com.cyneren.wfx.module.find.search.SearchBaseAdapter;
import com.cyneren.wfx.module.find.search.SearchProductAdapter;
import com.cyneren.wfx.module.find.search.SearchSupplierAdapter;
import com.cyneren.wfx.module.find.search.SearchTeamAdapter;
import com.cyneren.wfx.module.view.widget.FindMainSearchMultipleView;
import com.cyneren.wfx.module.view.widget.StableSearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

/**
 * multipleView calls back into the listener methods here: supplierMore, teamMore and productMore
 * switch to the single list, and the *ItemClick methods open a detail page.
 */
public class FindMainSearchActivity extends BaseActivity implements FindMainSearchMultipleListener {
    /**
     * These flags select the single-list adapter, which page offset setPageNo advances, and which
     * entity type itemClickLogic casts a clicked row to.
     */
    public static final int FLAG_SUPPLIER = 0;
    public static final int FLAG_TEAM = 1;
    public static final int FLAG_PRODUCT = 2;

    private IndexRequestController requestController = new IndexRequestController(this);
    /**
     * These are item offsets, not page numbers: setPageNo sets them to the adapter's row count, so
     * after 10 and then 20 rows the next request asks for offset 20.
     */
    private int pageNo_supplier = 0, pageNo_team = 0, pageNo_product = 0;//分页偏移量
    private int ListViewFlag = 1001;//1000表示下拉刷新，1001表示上拉刷新
    private StableSearchView et_search;
    private PullToRefreshListView listview_single;
    private TextView tv_listview_single;
    private View layout_init_view, layout_init_empty_content;
    private FindMainSearchMultipleView multipleView;
    private SearchBaseAdapter adapter_cur_single;//当前适配的singleList的adapter
    /**
     * True while one section's list is shown. It decides visibility in singleOrMultipleListDisplay
     * and emptyViewDisplay, and what the back button does.
     */
    private boolean bSingleList = false;
    private String teamId;
    /**
     * Set only after DoSearch accepts a non-blank key; refreshes and "more" requests reuse it, so
     * they repeat the last accepted keyword.
     */
    private String content = "";//搜索关键词
    /**
     * Stays -1 until a "more" method runs; with -1 no branch in itemClickLogic or setPageNo
     * matches, so both do nothing.
     */
    private int flag = -1;
    private FindMainSearchActivity activity = this;
    private TagContainerLayout mHistoryTagGroup;
    private TagContainerLayout mHotTagGroup;
    private StableSearchView mSearchView;

    @Override
    public void onBackPressed() {
        // Back is handled in layers: an open search box closes first, then single-list mode
        // returns to the combined view, and only then does the activity finish.
        if (et_search.isSearchOpen()) {
            et_search.closeSearch();
            return;
        }

        if (bSingleList) {
            bSingleList = false;
            // ControlDisplay(false) only resets offsets and swaps visibility; no new request is
            // sent, so the combined view keeps the data it already had.
            ControlDisplay(bSingleList);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_find_main_search;
    }


    @Override
    protected void initView() {
        super.initView();
        // Passed only to the native product detail page, for products whose is_promotion is not 1.
        teamId = getIntent().getStringExtra("key_team_id");
        et_search = (StableSearchView) findViewById(R.id.searchView);
        et_search.setSuggestions(PreferenceUtil.getHistoryKey());
        tv_listview_single = (TextView) findViewById(R.id.tv_listview_single);
        layout_init_empty_content = findViewById(R.id.layout_init_empty_content);
        layout_init_view = findViewById(R.id.layout_init_view);

        multipleView = (FindMainSearchMultipleView) findViewById(R.id.search_multiple_view);
        multipleView.setMultipleListener(this);
        listview_single = (PullToRefreshListView) findViewById(R.id.listview_single);
        // Only the pull-up gesture at the end of the list is enabled, which works with the offset
        // paging to load the next block of rows.
        listview_single.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        LinearLayout ll_team = (LinearLayout) findViewById(R.id.ll_team);
        ArrayList<String> userTags = PreferenceUtil.getInstance().getUserTagArr();
        // The team row becomes visible only when the stored user tag list is non-empty.
        if (com.cyneren.wfx.comm.Utils.isListNotEmpty(userTags)) {
            StringBuilder sb = new StringBuilder();
            for (String tag : userTags) {
                sb.append(tag).append(",");
            }
            ll_team.setVisibility(View.VISIBLE);
        }

        et_search.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is saved to goods history, but DoSearch reads the key again from
                // et_search rather than using this argument.
                PreferenceUtil.saveGoodsSearchKey(query);
                DoSearch();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        /* 注意使用了新的：PullToRefreshBase.OnRefreshListener2 。*/
        listview_single.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                ListViewFlag = 1000;
                requestNetDate_search();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ListViewFlag = 1001;
                requestNetDate_search();
            }
        });

        listview_single.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are handled by the current flag, i.e. the section chosen by the last "more"
                // call.
                itemClickLogic(parent, position, flag);
            }
        });

        // A key passed in the intent searches at once, with the keyboard hidden, so the screen
        // opens on results.
        String key = getIntent().getStringExtra("search_key");
        if (!TextUtils.isEmpty(key)) {
            et_search.hideKeyboard(et_search);
            et_search.setSrcText(key);
            DoSearch();
        }

        mHistoryTagGroup = (TagContainerLayout) findViewById(R.id.historyTagGroup);
        mHotTagGroup =(TagContainerLayout) findViewById(R.id.hotTagGroup);
        // Only history tags show a delete cross; hot tags have none.
        mHistoryTagGroup.setEnableCross(true);
        mHistoryTagGroup.setCrossColor(getResources().getColor(R.color.color_777));

        requestHotKey();


        BaseOnTagClickListener baseOnTagClickListener = new BaseOnTagClickListener();
        mHotTagGroup.setOnTagClickListener(baseOnTagClickListener);
        // A cross tap removes the tag view, deletes the stored key at the same position in
        // goodsHistory, then reloads the tags from storage. The length check keeps a stale
        // position from indexing past the cached array.
        mHistoryTagGroup.setOnTagClickListener(new BaseOnTagClickListener() {
            @Override
            public void onTagCrossClick(int position) {
                super.onTagCrossClick(position);
                mHistoryTagGroup.removeTag(position);
                if (goodsHistory != null && goodsHistory.length > position) {
                    PreferenceUtil.removeGoodsSearchKey(goodsHistory[position]);
                    setHistoryTagData();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up keys saved while another screen was open.
        setHistoryTagData();
    }

    /**
     * Cached copy of the stored history, kept in the same order as the tags so a cross-click
     * position maps to its stored key.
     */
    private String[] goodsHistory;
    private void setHistoryTagData() {
        goodsHistory = PreferenceUtil.getGoodsHistoryKey();
        if (goodsHistory != null) {
            mHistoryTagGroup.setTags(goodsHistory);
        }
    }

    private void requestHotKey() {
        NetworkRepository.requestHotKey(new BaseHttpCallBack<HotKeyResult>() {
            @Override
            public void onError(Call call, Exception e) {
                super.onError(call, e);
            }

            @Override
            public void onResponse(HotKeyResult result) {
                super.onResponse(result);
                // Hot tags are appended with addTag rather than replaced; requestHotKey is called
                // once, from initView.
                int listSize = result.list.size();
                for (int i = 0; i < listSize; i++) {
                    mHotTagGroup.addTag(result.list.get(i).name);
                }
            }
        });
    }

    private class BaseOnTagClickListener implements TagView.OnTagClickListener {

        @Override
        public void onTagClick(int position, String text) {
            // A tag tap does the same as typing its text: save it to history, put it in the box,
            // search.
            PreferenceUtil.saveGoodsSearchKey(text);
            et_search.setSrcText(text);
            DoSearch();
        }

        @Override
        public void onTagLongClick(int position, String text) {

        }

        @Override
        public void onTagCrossClick(int position) {

        }
    }

    /**
     * Created during field initialisation on the UI thread, so the delayed runnable posts to the
     * main looper.
     */
    private Handler handler = new Handler();

    private Runnable hideKeyboardRunn = new Runnable() {
        @Override
        public void run() {
            Utils.hideKeyboard(activity);
        }
    };

    private void hideKeyboard() {
        handler.postDelayed(hideKeyboardRunn, 300);
    }

    /**
     * 进行搜索工作
     *
     * @method DoSearch
     */
    void DoSearch() {
        // The key goes into the suggestion history, and the suggestions reload, before the blank
        // check below.
        String searchKey = et_search.getSearchKey();
        //轮流将搜索key保存到本地
        PreferenceUtil.saveKey(searchKey);
        et_search.setSuggestions(PreferenceUtil.getHistoryKey());

        // A key of only spaces shows a toast and returns, leaving content and the current results
        // unchanged.
        if (searchKey.trim().isEmpty()) {
            ToastUtil.showMessage(activity, "请输入内容~");
            return;
        }

        content = searchKey;
        // Returning to the combined view also resets all three offsets, so a new keyword always
        // starts from offset 0.
        ControlDisplay(false);
        requestNetDate_search();

    }

    /**
     * 控制listView和singleList的显示
     *
     * @method ControlDisplay
     */
    void ControlDisplay(final boolean bSingleList) {
        // All three offsets are cleared, whichever section is open, because each mode switch
        // begins a fresh list.
        pageNo_supplier = 0;
        pageNo_team = 0;
        pageNo_product = 0;

        this.bSingleList = bSingleList;
        singleOrMultipleListDisplay();
    }

    /**
     * 向服务器请求网络数据：去搜索
     *
     * @method requestNetDate_search
     */
    void requestNetDate_search() {

        String key1, key2, key3;

        // Each range is a JSON object string; with pageNo_team at 20 the team value is
        // {"offset":20,"limit":10}. Every request carries all three ranges, even in single-list
        // mode.
        key1 = "{\"offset\":" + pageNo_supplier + ",\"limit\":10}";
        key2 = "{\"offset\":" + pageNo_team + ",\"limit\":10}";
        key3 = "{\"offset\":" + pageNo_product + ",\"limit\":10}";

        // TreeMap keeps the parameters sorted by key name.
        Map<String, Object> maps = new TreeMap<>();
        maps.put("su_limit", key1);
        maps.put("sp_limit", key3);
        maps.put("team_limit", key2);
        maps.put("title", content);
        maps.put("passport_id", PreferenceUtil.getInstance().getPassport_id());
        maps.put("is_marketsearch", 1);
        requestController.requestNetData_global_search(maps);
    }

    @Override
    public void onResponseSuccess(int code, String msg) {
        super.onResponseSuccess(code, msg);
        LoadingDialogController.getInstance().dismissProgressDialog();
        // Only code 5010 is parsed; any other code only dismisses the loading dialog.
        if (code == 5010) {
            GlobalSearch globalSearch = JSON.parseObject(msg, GlobalSearch.class);
            List<GlobalSearch.SupplierEntity.SuArrEntity> sus = globalSearch.getSupplier().getSu_arr();
            List<GlobalSearch.TeamEntity.TeamArrEntity> teams = globalSearch.getTeam().getTeam_arr();
            List<GlobalSearch.SupplierProductEntity.SpArrEntity> sps = globalSearch.getSupplier_product().getSp_arr();

            // Visibility is applied again for whatever mode is current when the reply arrives,
            // which may differ from when the request was sent.
            singleOrMultipleListDisplay();
            if (bSingleList) {
                adapter_cur_single.update(sus, teams, sps, flag);
                // 设置 page_no
                setPageNo();
                // Ends the pull-up spinner in single-list mode; onResponseFail does the same.
                listview_single.onRefreshComplete();
                // An empty adapter shows the empty layout and a "no more data" toast instead of
                // the list.
                if(adapter_cur_single.isEmpty()){
                    emptyViewDisplay(true);
                }else{
                    emptyViewDisplay(false);
                }

            } else {
                multipleView.update(sus, teams, sps);
            }
            //打开键盘需要延时处理才能使键盘收起
            hideKeyboard();
            LoadingDialogController.getInstance().dismissProgressDialog();
        }
    }

    @Override
    public void onResponseFail(String responseCode, int code, final String msg) {
        super.onResponseFail(responseCode, code, msg);
        LoadingDialogController.getInstance().dismissProgressDialog();
        // Stops the pull-up spinner on failure so the list can be pulled again.
        listview_single.onRefreshComplete();

    }

    private void setPageNo() {
        // Only the offset of the open section moves; the other two stay as they are until
        // ControlDisplay resets them.
        if (flag == FLAG_SUPPLIER)
            pageNo_supplier = adapter_cur_single.getCount();
        else if (flag == FLAG_TEAM)
            pageNo_team = adapter_cur_single.getCount();
        else if (flag == FLAG_PRODUCT)
            pageNo_product = adapter_cur_single.getCount();
    }

    /**
     * 控制显示多列综合显示的View 及 单列的PullToRefreshListView
     *
     * @method singleOrMultipleListDisplay
     */
    private void singleOrMultipleListDisplay() {
        if (bSingleList) {
            multipleView.setVisibility(View.GONE);
            layout_init_view.setVisibility(View.VISIBLE);
        } else {
            multipleView.setVisibility(View.VISIBLE);
            layout_init_view.setVisibility(View.GONE);
        }
    }

    /**
     * 控制显示内容为空的页面
     *
     * @method emptyViewDisplay
     */
    @Override
    public void emptyViewDisplay(boolean bEmpty) {
        // An empty result hides layout_init_view; otherwise it is shown in single-list mode.
        if (bEmpty) {
            layout_init_empty_content.setVisibility(View.VISIBLE);
            layout_init_view.setVisibility(View.GONE);
            Utils.showToastShort(activity, "没有更多数据~");
        } else {
            layout_init_empty_content.setVisibility(View.GONE);
            // When results exist, layout_init_view follows the current mode: visible in
            // single-list mode, hidden in the combined view.
            layout_init_view.setVisibility(bSingleList ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void supplierMore() {
        // Order matters: flag must be set before the reply arrives, ControlDisplay zeroes the
        // offsets, and a new empty adapter replaces the previous section's rows before the first
        // block of 10 is requested.
        flag = FLAG_SUPPLIER;
        tv_listview_single.setText("供应商");
        ControlDisplay(true);
        adapter_cur_single = new SearchSupplierAdapter(activity);
        listview_single.setAdapter(adapter_cur_single);
        requestNetDate_search();
    }

    @Override
    public void teamMore() {
        flag = FLAG_TEAM;
        tv_listview_single.setText("团队");
        ControlDisplay(true);
        adapter_cur_single = new SearchTeamAdapter(activity);
        listview_single.setAdapter(adapter_cur_single);
        requestNetDate_search();
    }

    @Override
    public void productMore() {
        flag = FLAG_PRODUCT;
        tv_listview_single.setText("商品");
        ControlDisplay(true);
        adapter_cur_single = new SearchProductAdapter(activity);
        listview_single.setAdapter(adapter_cur_single);
        requestNetDate_search();
    }

    @Override
    public void supplierItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The section is passed explicitly because the combined view's rows do not depend on flag,
        // which may still hold an earlier section.
        itemClickLogic(parent, position, FLAG_SUPPLIER);
    }

    @Override
    public void teamItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemClickLogic(parent, position, FLAG_TEAM);
    }

    @Override
    public void productItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemClickLogic(parent, position, FLAG_PRODUCT);
    }

    private void itemClickLogic(AdapterView<?> parent, int position, int flag) {
        if (flag == FLAG_SUPPLIER) {
            GlobalSearch.SupplierEntity.SuArrEntity suArrEntity = (GlobalSearch.SupplierEntity.SuArrEntity) parent.getItemAtPosition(position);
            // 跳转至供应商详情。
            UiHelper.startSupplierTeamHostActivityBySupplierId(activity, suArrEntity.getSupplier_id());
        } else if (flag == FLAG_TEAM) {
            GlobalSearch.TeamEntity.TeamArrEntity teamArrEntity = (GlobalSearch.TeamEntity.TeamArrEntity) parent.getItemAtPosition(position);
            UiHelper.startTeamBusinessPage(this, teamArrEntity.getTeam_name(), teamArrEntity.getTeam_avatar(), teamArrEntity.getTeam_id());
        } else if (flag == FLAG_PRODUCT) {
            GlobalSearch.SupplierProductEntity.SpArrEntity spArrEntity = (GlobalSearch.SupplierProductEntity.SpArrEntity) parent.getItemAtPosition(position);
            // Products with is_promotion equal to 1 open a web page built from the product id; all
            // others open the native detail page with teamId.
            if (spArrEntity.getIs_promotion() == 1) {
                String url = "https://mall.example/pages/productDetails/productDetails?id=" + spArrEntity.getProduct_id();
                UiHelper.startYLBaseWebViewActivity(activity, url, false);
            } else {
                UiHelper.startProductDetail(activity, teamId, false, spArrEntity.getProduct_id());
            }
        }
    }

    @Override
    protected void onDestroy() {
    	// Tag views are cleared before the activity's own teardown in super.onDestroy().
    	mHistoryTagGroup.removeAllViews();
		mHotTagGroup.removeAllViews();
        
        super.onDestroy();
    }
}
