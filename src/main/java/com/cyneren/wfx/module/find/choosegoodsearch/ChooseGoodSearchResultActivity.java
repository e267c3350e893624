/*
 * Hosts a ChooseGoodSearchResultFragment and hands it the search key and filter from the launching
 * intent, while showing the key in a tappable search field. Tapping that field opens
 * ChooseGoodsSearchActivity and carries the current filter along. A search that comes back through
 * onNewIntent reruns the query in the existing fragment and updates the field, so no new fragment
 * is built. The SEARCH_KEY and FILTER_KEY constants name both the intent extras and the fragment
 * argument keys.
 */
package com.cyneren.wfx.module.find.choosegoodsearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

public class ChooseGoodSearchResultActivity extends BaseActivity {



    private TextView mBackTitleTv;
    private FrameLayout mFragmentContent;
    public static final String SEARCH_KEY = "search_key";
    public static final String FILTER_KEY = "filter";
    private static final int REQUEST_SEARCH_KEY = 100;
    private ChooseGoodSearchResultFragment fragment;
    private TextView searchTv;


    @Override
    protected void initView() {
        super.initView();
        mFragmentContent = (FrameLayout) findViewById(R.id.fragmentContent);
        String search_key = getIntent().getStringExtra(SEARCH_KEY);
        String filter = getIntent().getStringExtra(FILTER_KEY);
        searchTv = (TextView) findViewById(R.id.searchTv);
        searchTv.setText(search_key);
        // Clicks go to this activity's onClick, which first passes them to BaseActivity's handler.
        searchTv.setOnClickListener(this);
        fragment = new ChooseGoodSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_KEY, search_key);
        bundle.putString(FILTER_KEY, filter);
        fragment.setArguments(bundle);
        // The fragment reads its key and filter from these arguments in its own initView, so they
        // must be set before the transaction commits.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContent, fragment).commit();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        if (vid == R.id.searchTv) {
            Intent intent = new Intent(this, ChooseGoodsSearchActivity.class);
            // Only the filter is sent on, so the new search screen keeps the filter but starts
            // with an empty key.
            intent.putExtra(FILTER_KEY, getIntent().getStringExtra(FILTER_KEY));
            startActivity(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String search_key = intent.getStringExtra(SEARCH_KEY);
        String filter = intent.getStringExtra(FILTER_KEY);
        // Guards against a new intent arriving before initView has created the fragment.
        if (null != fragment)
            fragment.refreshSearch(search_key, filter);
        searchTv.setText(search_key);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_choose_good_search;
    }
}
