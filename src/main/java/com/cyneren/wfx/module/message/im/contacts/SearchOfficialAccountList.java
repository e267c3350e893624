/*
 * Searches the official accounts stored in preferences as JSON and lists those whose name contains
 * the keyword. onCreate shows a loading dialog and calls loadDataSource, which parses the stored
 * JSON into totalOfficialAccountList and hides the dialog when the list is emitted. The search
 * bar's presenter calls search, which rejects an empty key and then runs findByName to refill
 * officialAccountBeanList, the list the adapter displays. Both subscriptions are added to
 * compositeSubscription and unsubscribed in onDestroy.
 */
package com.cyneren.wfx.module.message.im.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.shopex.comm.PreferenceUtil;
import com.shopex.comm.ToastUtil;
import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.official.OfficialAccountBean;
import com.cyneren.wfx.module.BaseActivity;
import com.cyneren.wfx.module.view.adapter.Contacts.OfficialListAdapter;
import com.cyneren.wfx.module.view.widget.defaultsearch.DefaultSearchBarView;
import com.cyneren.wfx.module.view.widget.defaultsearch.DefaultSearchViewContract;
import com.cyneren.wfx.module.view.widget.defaultsearch.DefaultSearchViewPresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchOfficialAccountList extends BaseActivity {
    private PullToRefreshListView listView;
    private DefaultSearchBarView defaultSearchBarView;
    private OfficialListAdapter officialListAdapter;
    /**
     * Filtered results shown by the adapter; findByName clears and refills this object rather than
     * replacing it, so the adapter keeps seeing the current rows.
     */
    private List<OfficialAccountBean> officialAccountBeanList = new ArrayList<>();
    /**
     * Full parsed account list that findByName filters; it starts empty, so a search before
     * loading has set it finds nothing.
     */
    private List<OfficialAccountBean> totalOfficialAccountList = new ArrayList<>();
    private ViewGroup emptyLayout;
    private TextView txt_no_product;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyLayout = (ViewGroup) findViewById(R.id.emptyLayout);
        txt_no_product = (TextView) findViewById(R.id.txt_no_product);
        listView = (PullToRefreshListView) findViewById(R.id.memberListView);
        defaultSearchBarView = (DefaultSearchBarView) findViewById(R.id.defaultSearchBarView);
        defaultSearchBarView.setPresenter(new SearchViewPresenter(defaultSearchBarView));
        defaultSearchBarView.setHint("搜索服务号");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfficialAccountBean officialAccountBean = officialAccountBeanList.get(position);
            }
        });
        txt_no_product.setText("没有搜索到结果");
        // The empty layout stays hidden until a search finds no account.
        emptyLayout.setVisibility(View.GONE);
        showLoadingDialog("");
        loadDataSource();
        // The adapter is created after loadDataSource is called; findByName's onNext checks
        // officialListAdapter for null before notifying it.
        officialListAdapter = new OfficialListAdapter(this, officialAccountBeanList);
        // Pull-to-refresh is turned off, so the list changes only through searches.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setAdapter(officialListAdapter);
    }

    public void loadDataSource() {
        Observable<List<OfficialAccountBean>> observable = Observable.create(new Observable
                .OnSubscribe<List<OfficialAccountBean>>() {
            @Override
            public void call(Subscriber<? super List<OfficialAccountBean>> subscriber) {
                String officialAccountJson = PreferenceUtil.getInstance().getOfficialAccountsJson();
                // With no stored JSON the initial empty list is emitted, so onNext still runs and
                // the loading dialog closes.
                if (TextUtils.isEmpty(officialAccountJson)) {
                    subscriber.onNext(totalOfficialAccountList);
                    return;
                }
                if (subscriber != null) {
                    // findByName filters this field, so searches only see accounts once this has
                    // run. With no stored JSON, it stays the initial empty list, which is emitted
                    // as it is.
                    totalOfficialAccountList = JSON.parseArray(officialAccountJson, OfficialAccountBean.class);
                    subscriber.onNext(totalOfficialAccountList);
                }
            }
        });
        observable.subscribeOn(Schedulers.newThread());
        Subscriber<List<OfficialAccountBean>> subscriber = new Subscriber<List<OfficialAccountBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<OfficialAccountBean> officialAccountBeen) {
                hideLoadingDialog();
            }
        };
        observable.subscribe(subscriber);
        // Added so onDestroy can unsubscribe it along with the search subscriptions.
        compositeSubscription.add(subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeSubscription.unsubscribe();
    }

    private void search() {
        // An empty key only shows a toast and leaves the current results as they are.
        if (TextUtils.isEmpty(defaultSearchBarView.getSearchKey())) {
            ToastUtil.showMessage(this, "请输入关键词");
            return;
        }
        findByName(defaultSearchBarView.getSearchKey());
    }

    // 通过搜索名称搜索内容
    private void findByName(final String searchName) {
        // 搜索提供的关键字
        Observable<List<OfficialAccountBean>> observable = Observable.create(new Observable.OnSubscribe<List<OfficialAccountBean>>() {
            @Override
            public void call(Subscriber<? super List<OfficialAccountBean>> subscriber) {
                if (subscriber == null) {
                    return;
                }
                // Returns without emitting, so the shown list and the empty layout keep their
                // earlier state.
                if (totalOfficialAccountList == null) {
                    return;
                }
                // Cleared first so results never carry over from an earlier keyword. Example: with
                // accounts "Shop News" and "Shop Help", the keyword "Help" leaves only "Shop
                // Help"; the match is case-sensitive.
                officialAccountBeanList.clear();
                for (OfficialAccountBean officialAccountBean : totalOfficialAccountList) {
                    if (officialAccountBean.getAccount_name().contains(searchName)) {
                        officialAccountBeanList.add(officialAccountBean);
                    }
                }
                subscriber.onNext(officialAccountBeanList);
            }
        });
        observable.subscribeOn(Schedulers.newThread());
        Subscriber<List<OfficialAccountBean>> subscriber = new Subscriber<List<OfficialAccountBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<OfficialAccountBean> officialAccountBeans) {
                if (officialListAdapter != null)
                    officialListAdapter.notifyDataSetChanged();
                // The empty layout is visible exactly when no account name contained the keyword.
                if (officialAccountBeanList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        observable.subscribe(subscriber);
        compositeSubscription.add(subscriber);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar; a second back press leaves the screen.
        if (defaultSearchBarView.isSearchOpen()) {
            defaultSearchBarView.closeSearch();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_search_official;
    }

    /**
     * Links the search bar to this activity: after the base presenter's doSearch runs, search
     * reads the key back from the bar instead of using the key argument.
     */
    private class SearchViewPresenter extends DefaultSearchViewPresenter {
        public SearchViewPresenter(DefaultSearchViewContract.View view) {
            super(view);
        }

        @Override
        public void doSearch(String key) {
            super.doSearch(key);
            search();
        }
    }
}
