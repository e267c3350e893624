package com.cyneren.wfx.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

/**
 * The app's database: the shopping cart (one row per supplier, one per SKU), the customers, the
 * friends, the team groups and the chat users' names and pictures. Beans are kept as their
 * fields' JSON next to the columns that are looked up.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wfx.db";
    private static final int DB_VERSION = 1;
    private static final SerializeConfig FIELD_SERIALIZE = new SerializeConfig(true);
    private static final ParserConfig FIELD_PARSE = new ParserConfig(true);
    private static DbHelper instance;

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shopping_cart (supplier_id TEXT PRIMARY KEY, shop_id TEXT, supplier_title TEXT, update_at INTEGER)");
        db.execSQL("CREATE TABLE tab_order (sku_id TEXT PRIMARY KEY, supplier_id TEXT, quantity INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE customer (customer_id TEXT PRIMARY KEY, passport_id TEXT, shop_id TEXT, nickname TEXT,"
                + " truename TEXT, mobile TEXT, avatar TEXT, note TEXT, address_count INTEGER)");
        db.execSQL("CREATE TABLE contact (position INTEGER PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE team (id TEXT PRIMARY KEY, team_id TEXT, data TEXT)");
        db.execSQL("CREATE TABLE chat_user (id TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The bean's fields (private ones too) as JSON, without running its getters. */
    static String toJson(Object bean) {
        return JSON.toJSONString(bean, FIELD_SERIALIZE);
    }

    static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz, FIELD_PARSE);
    }
}
