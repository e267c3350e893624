package com.cyneren.wfx.logic;

import android.content.Context;

import com.cyneren.wfx.bean.shopcart.ShoppingCartBean;
import com.cyneren.wfx.db.ShoppingCartDao;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Reads the locally stored cart off the main thread and hands the result back on it.
 */
public class ShopBeanController {

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /** The number of items in the cart. */
    public void getShopBeanCount(Context context, ShopBeanResult<Long> result) {
        final ShoppingCartDao dao = new ShoppingCartDao(context);
        load(new Callable<Long>() {
            @Override
            public Long call() {
                return dao.getItemCount();
            }
        }, result);
    }

    /** A page of the cart's supplier groups. */
    public void loadDataFromDB(Context context, final int limit, final int offset, ShopBeanResult<List<ShoppingCartBean>> result) {
        final ShoppingCartDao dao = new ShoppingCartDao(context);
        load(new Callable<List<ShoppingCartBean>>() {
            @Override
            public List<ShoppingCartBean> call() {
                return dao.getShoppingBeans(limit, offset);
            }
        }, result);
    }

    /** Drops the results of the reads still running. */
    public void cancelTask() {
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
    }

    private <T> void load(Callable<T> read, final ShopBeanResult<T> result) {
        Subscription subscription = Observable.fromCallable(read).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<T>() {
                    @Override
                    public void call(T value) {
                        result.onResult(value);
                    }
                });
        subscriptions.add(subscription);
    }

    public interface ShopBeanResult<T> {
        void onResult(T result);
    }
}
