/*
 * Writes customer rows into DbHelper's customer table. saveMember inserts or replaces a full row.
 * updateCustomerInfo rewrites only the profile columns of the row with the same customer_id.
 * autoUpdateAddressCount raises the stored address count in SQL. Both writers take their profile
 * columns from profileValues. No state is kept beyond the shared helper.
 */
package com.cyneren.wfx.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cyneren.wfx.application.ShopexApplication;
import com.cyneren.wfx.bean.address.MemberBean;

/** The shop's customers (members) kept on the device. */
public class CustomerDao {
    private final DbHelper helper;

    public CustomerDao() {
        helper = DbHelper.getInstance(ShopexApplication.getInstance());
    }

    public void saveMember(MemberBean member) {
        ContentValues values = profileValues(member);
        values.put("customer_id", member.customer_id);
        values.put("passport_id", member.passport_id);
        values.put("shop_id", member.shop_id);
        values.put("address_count", member.address_count);
        // Adds the id, shop and count columns to the profile columns. A row that clashes on a
        // unique column is replaced whole.
        helper.getWritableDatabase().insertWithOnConflict("customer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores the edited name, mobile, note and avatar of a known customer. */
    public void updateCustomerInfo(MemberBean member) {
        // The id, shop and address count columns are left as stored. If no row has that
        // customer_id, nothing changes.
        helper.getWritableDatabase().update("customer", profileValues(member), "customer_id = ?", new String[]{member.customer_id});
    }

    /** Counts one more address for the customer. */
    public void autoUpdateAddressCount(String customerId) {
        // The increment happens in SQL from the stored value, with no read first. For example, a
        // count of 2 becomes 3. An unknown id changes nothing.
        helper.getWritableDatabase().execSQL("UPDATE customer SET address_count = address_count + 1 WHERE customer_id = ?",
                new Object[]{customerId});
    }

    /**
     * A null field is put as SQL NULL, so saving or updating clears that column.
     */
    private static ContentValues profileValues(MemberBean member) {
        ContentValues values = new ContentValues();
        values.put("nickname", member.nickname);
        values.put("truename", member.truename);
        values.put("mobile", member.mobile);
        values.put("note", member.note);
        values.put("avatar", member.avatar);
        return values;
    }
}
