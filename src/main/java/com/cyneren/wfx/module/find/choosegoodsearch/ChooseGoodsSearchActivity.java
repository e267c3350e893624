/*
 * Search entry screen: it shows saved history keys as removable tags and server hot keywords as
 * tags, and sends a chosen query on to ChooseGoodSearchResultActivity together with the incoming
 * "filter" extra. Typing a query or tapping a tag saves the key to history through PreferenceUtil,
 * then opens the result screen. If the filter's JSON carries a non-empty keyword, the screen opens
 * the results at once and finishes itself. History tags are reloaded in onResume, so keys saved
 * here show up when the user comes back.
 */
package com.cyneren.wfx.module.find.choosegoodsearch;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.shopex.comm.PreferenceUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.HotKeyResult;
import com.cyneren.wfx.comm.BaseHttpCallBack;
import com.cyneren.wfx.comm.NetworkRepository;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.widget.StableSearchView;

import okhttp3.Call;

public class ChooseGoodsSearchActivity extends BaseActivity implements MaterialSearchView.OnQueryTextListener {

    private StableSearchView mSearchView;
    private TagContainerLayout mHistoryTagGroup;
    private TagContainerLayout mHotTagGroup;
    /**
     * Snapshot of the stored history keys in tag order; a cross click uses the tag position as an
     * index into this array to find the key to delete.
     */
    private String[] goodsHistory;
    private String filter;
    private TextView mHistoryTv;
    private TextView mHotTv;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_choose_goods_search;
    }


    @Override
    protected void initView() {
        super.initView();
        mHistoryTv = (TextView) findViewById(R.id.historyTv);
        mHotTv = (TextView) findViewById(R.id.hotTv);
        mSearchView = (StableSearchView) findViewById(R.id.searchView);
        // Submits on click, and turns off suggestions and tint for the search view.
        mSearchView.setSubmitOnClick(true);
        mSearchView.setDisableSuggesstions(true);
        mSearchView.setDisableTint(true);
        mSearchView.setOnQueryTextListener(this);
        mHistoryTagGroup = (TagContainerLayout) findViewById(R.id.historyTagGroup);
        mHotTagGroup = (TagContainerLayout) findViewById(R.id.hotTagGroup);
        mHistoryTagGroup.setEnableCross(true);
        mHistoryTagGroup.setCrossColor(getResources().getColor(R.color.color_777));

        // Hot keys load only here; onNewIntent does not request them again.
        requestHotKey();
        BaseOnTagClickListener onTagClickListener = new BaseOnTagClickListener();
        mHotTagGroup.setOnTagClickListener(onTagClickListener);
        // History tags use a subclass that also handles the cross, while hot tags keep the plain
        // click behaviour.
        mHistoryTagGroup.setOnTagClickListener(new BaseOnTagClickListener() {

            @Override
            public void onTagCrossClick(int position) {
                super.onTagCrossClick(position);
                // Removes the tag from the view first, then deletes the stored key and reloads the
                // tags, so goodsHistory indices line up with the tags again; a position past the
                // snapshot only removes the view.
                mHistoryTagGroup.removeTag(position);
                if (goodsHistory != null && goodsHistory.length > position) {
                    PreferenceUtil.removeGoodsSearchKey(goodsHistory[position]);
                    setHistoryTagData();
                }
            }
        });

        showKeyboard();
        filter = getIntent().getStringExtra("filter");
        // Parses the text after the first '='; for "q={\"keyword\":\"tea\"}" that is
        // {"keyword":"tea"}, and with no '=' indexOf gives -1, so the whole string is parsed.
        JSONObject object = JSON.parseObject(filter.substring(filter.indexOf('=') + 1));
        String keyword = object.getString("keyword");
        // A null or empty keyword keeps this screen open; otherwise results open directly and
        // finish() removes this screen from the back stack.
        if (!"".equals(keyword) && keyword != null) {
            startResultActivity(keyword);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() below reads the new filter.
        setIntent(intent);
        showKeyboard();
        filter = getIntent().getStringExtra("filter");
        JSONObject object = JSON.parseObject(filter.substring(filter.indexOf('=') + 1));
        String keyword = object.getString("keyword");
        if (!"".equals(keyword) && keyword != null) {
            startResultActivity(keyword);
            finish();
        }
    }

    private void showKeyboard() {
        // Moves the cursor to the end of any existing text.
        String srcText = mSearchView.getSearchSrcTextView().getText().toString();
        if (!TextUtils.isEmpty(srcText)) {
            mSearchView.getSearchSrcTextView().setSelection(srcText.length());
        }
        // Posts on the search view and shows the keyboard after a 500 ms delay.
        mSearchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.showKeyboard(mSearchView.getSearchSrcTextView());
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setHistoryTagData();
    }

    /**
     * A null result from PreferenceUtil leaves the current tags unchanged.
     */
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
            public void onResponse(HotKeyResult response) {
                super.onResponse(response);
                // Appends names in server order onto any tags already present.
                int length = response.list.size();
                for (int i = 0; i < length; i++) {
                    mHotTagGroup.addTag(response.list.get(i).name);
                }
            }
        });
    }

    /**
     * Forwards the current filter so the result screen gets the same filter as this screen.
     */
    private void startResultActivity(String query) {
        Intent intent = new Intent(this, ChooseGoodSearchResultActivity.class);
        intent.putExtra("search_key", query);
        intent.putExtra("filter", filter);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Saved before navigating; onResume reloads the history tags when the user comes back.
        PreferenceUtil.saveGoodsSearchKey(query);
        startResultActivity(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing triggers nothing; only a submit starts a search.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the tag views before the base class teardown.
        mHistoryTagGroup.removeAllViews();
        mHotTagGroup.removeAllViews();
        super.onDestroy();
    }

    private class BaseOnTagClickListener implements TagView.OnTagClickListener {

        @Override
        public void onTagClick(int position, String text) {
            // A tap counts as a submitted query: the key is saved to history and the text is put
            // in the box.
            PreferenceUtil.saveGoodsSearchKey(text);
            // 设置搜索框中文字,并跳转到搜索结果页面
            mSearchView.setSrcText(text);
            startResultActivity(text);
        }

        @Override
        public void onTagLongClick(int position, String text) {

        }

        @Override
        public void onTagCrossClick(int position) {

        }

    }


}
