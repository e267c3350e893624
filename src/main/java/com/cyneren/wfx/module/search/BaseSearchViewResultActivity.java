package com.cyneren.wfx.module.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyneren.wfx.R;
import com.cyneren.wfx.module.BaseActivity;

/**
 * Search screen: a search bar (back, key field, search button) above the results, whose layout
 * the subclass gives in contentViewRes(). A search runs on the search button or the keyboard's
 * search key, and on every change of the key when doSearchWhileChanging is set.
 */
public abstract class BaseSearchViewResultActivity extends BaseActivity {

    protected boolean doSearchWhileChanging;
    private EditText searchKeyEt;

    protected abstract int contentViewRes();

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_base_search_result;
    }

    @Override
    protected void initView() {
        super.initView();
        getLayoutInflater().inflate(contentViewRes(), (ViewGroup) findViewById(R.id.fl_search_result), true);
        findViewById(R.id.back).setOnClickListener(this);
        searchKeyEt = (EditText) findViewById(R.id.et_search_key);
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch(getSearchKey());
            }
        });
        searchKeyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch(getSearchKey());
                    return true;
                }
                return false;
            }
        });
        searchKeyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (doSearchWhileChanging) {
                    onSearch(getSearchKey());
                }
            }
        });
    }

    private String getSearchKey() {
        return searchKeyEt.getText().toString().trim();
    }

    /**
     * Runs a search for keyword; the base only closes the keyboard.
     */
    protected void onSearch(String keyword) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && !doSearchWhileChanging) {
            imm.hideSoftInputFromWindow(searchKeyEt.getWindowToken(), 0);
        }
    }
}
