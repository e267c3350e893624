package com.cyneren.wfx.logic;

import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.db.ContactsDao;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupListLoadHelper {

    /**
     * The stored team groups, read on a worker thread and delivered on the main thread. It does
     * not complete, so a subscriber can be reused for the next load.
     */
    public static Observable<List<TeamBean>> loadMyGroupList() {
        return Observable.create(new Observable.OnSubscribe<List<TeamBean>>() {
            @Override
            public void call(Subscriber<? super List<TeamBean>> subscriber) {
                subscriber.onNext(ContactsDao.getInstance().getTeams());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
