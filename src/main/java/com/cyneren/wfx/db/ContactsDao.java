/*
 * A lazily created singleton over DbHelper's database. It stores each friend and each team as a
 * JSON text in a data column and turns it back with DbHelper.fromJson when reading. Friends are
 * replaced as a whole list in one transaction. Teams are inserted or replaced one at a time, then
 * read back singly by their id column or all together. Every database method here is synchronized
 * on the single instance, so calls made through this class from the main thread and from the io
 * worker used by asyncFindTeamByGroupId run one at a time.
 */
package com.cyneren.wfx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.bean.friend.ContactBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The user's friends and team groups kept on the device; a team is found by its group id. */
public class ContactsDao {
    private static ContactsDao instance;
    private final DbHelper helper;

    /**
     * Synchronized so two threads asking at once still get the same instance.
     */
    public static synchronized ContactsDao getInstance() {
        if (instance == null) {
            instance = new ContactsDao();
        }
        return instance;
    }

    private ContactsDao() {
        // Built on the application context, so the singleton keeps no Activity alive.
        helper = DbHelper.getInstance(ShopexApplication.getInstance());
    }

    /** Replaces the stored friends with this list. */
    public synchronized void saveContacts(List<ContactBean> contacts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the inserts form one unit. An exception before setTransactionSuccessful
        // rolls them back, leaving the previous friends in place.
        db.beginTransaction();
        try {
            db.delete("contact", null, null);
            // A null list only empties the table.
            if (contacts != null) {
                for (ContactBean contact : contacts) {
                    ContentValues values = new ContentValues();
                    values.put("data", DbHelper.toJson(contact));
                    db.insert("contact", null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<ContactBean> getContacts() {
        List<ContactBean> contacts = new ArrayList<>();
        // Rows come back in the order of the position column.
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT data FROM contact ORDER BY position", null);
        try {
            while (c.moveToNext()) {
                // Each stored JSON text is turned back into a ContactBean.
                contacts.add(DbHelper.fromJson(c.getString(0), ContactBean.class));
            }
        } finally {
            // Closed in finally, so a parse error still releases the cursor.
            c.close();
        }
        return contacts;
    }

    public synchronized void saveTeamBean(TeamBean team) {
        ContentValues values = new ContentValues();
        values.put("id", team.getId());
        values.put("team_id", team.getTeam_id());
        values.put("data", DbHelper.toJson(team));
        // When the row clashes with an existing row on a unique column, the old row is replaced
        // instead of the insert failing.
        helper.getWritableDatabase().insertWithOnConflict("team", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized TeamBean findTeamByGroupId(String groupId) {
        // A null id returns null without querying, which also avoids binding a null argument.
        if (groupId == null) {
            return null;
        }
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT data FROM team WHERE id = ?", new String[]{groupId});
        try {
            // Only the first matching row is read. No match gives null.
            return c.moveToFirst() ? DbHelper.fromJson(c.getString(0), TeamBean.class) : null;
        } finally {
            c.close();
        }
    }

    /** findTeamByGroupId on a worker thread; the team (or null) arrives on the main thread. */
    public Observable<TeamBean> asyncFindTeamByGroupId(final String groupId) {
        // fromCallable delays the query until someone subscribes. subscribeOn(io) runs it off the
        // main thread, and observeOn(mainThread) delivers the result for UI use.
        return Observable.fromCallable(new Callable<TeamBean>() {
            @Override
            public TeamBean call() {
                return findTeamByGroupId(groupId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public synchronized void removeTeamByGroupId(String groupId) {
        // Deletes every row whose id matches. If none matches, nothing changes.
        helper.getWritableDatabase().delete("team", "id = ?", new String[]{groupId});
    }

    /** Every stored team group, in the order they were first saved. */
    public synchronized List<TeamBean> getTeams() {
        List<TeamBean> teams = new ArrayList<>();
        // rowid gives the insertion order of the rows.
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT data FROM team ORDER BY rowid", null);
        try {
            while (c.moveToNext()) {
                teams.add(DbHelper.fromJson(c.getString(0), TeamBean.class));
            }
        } finally {
            c.close();
        }
        return teams;
    }
}
