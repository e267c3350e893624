/*
 * Keeps the cart in two tables of DbHelper's database. shopping_cart holds one row per supplier
 * with its shop, title and update_at time; tab_order holds one row per SKU, keyed by sku_id, with
 * its supplier, quantity and the whole OrdersBean as JSON. Writes go through addShoppingBean,
 * which saves the supplier row and then each SKU inside one transaction. Reads page suppliers by
 * update_at and fill each with its SKUs. The database methods are synchronized on the DAO
 * instance, and DbHelper.getInstance hands every DAO the same database.
 */
package com.cyneren.wfx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyneren.wfx.bean.shopcart.OrdersBean;
import com.cyneren.wfx.bean.shopcart.ShoppingCartBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The shopping cart on the device: one group per supplier, newest first, each with its SKUs in
 * the order they were added.
 */
public class ShoppingCartDao {
    private final DbHelper helper;

    public ShoppingCartDao(Context context) {
        helper = DbHelper.getInstance(context);
    }

    /** Adds the SKUs to the cart: a SKU already there gets the new quantity added to its own. */
    public void addShoppingBean(ShoppingCartBean bean) {
        // Delegates with isAdd true, so quantities are summed and update_at becomes now.
        addShoppingBean(bean, true);
    }

    /**
     * isAdd true adds to the cart and moves the supplier to the top; false stores the group as it
     * is now, SKUs no longer in it included, keeping its place.
     */
    public synchronized void addShoppingBean(ShoppingCartBean bean, boolean isAdd) {
        // A null order list counts as empty, so only the supplier row is saved; with isAdd false
        // that also deletes every stored SKU of the supplier.
        List<OrdersBean> orders = bean.getOrders() == null ? new ArrayList<OrdersBean>() : bean.getOrders();
        SQLiteDatabase db = helper.getWritableDatabase();
        // If any step throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // the supplier row and every SKU written so far.
        db.beginTransaction();
        try {
            saveCartRow(db, bean, isAdd);
            // Collects the bean's SKUs so the isAdd false pass below can tell which stored SKUs to
            // drop.
            Set<String> skuIds = new HashSet<>();
            for (OrdersBean order : orders) {
                skuIds.add(order.getSku_id());
                // Only adding reads the stored SKU. A stored quantity of 2 plus an incoming 3
                // saves 5 with the stored JSON. With isAdd false the bean's own quantity and data
                // overwrite the row. Either way the row takes this bean's supplier_id.
                OrdersBean stored = isAdd ? findOrder(db, order.getSku_id()) : null;
                if (stored != null) {
                    stored.setQuantity(stored.getQuantity() + order.getQuantity());
                    saveOrderRow(db, bean.getSupplier_id(), stored);
                } else {
                    saveOrderRow(db, bean.getSupplier_id(), order);
                }
            }
            // In replace mode, each stored SKU of this supplier that the bean no longer lists is
            // deleted, so the table mirrors the bean's list.
            if (!isAdd) {
                for (String skuId : findSkuIds(db, bean.getSupplier_id())) {
                    if (!skuIds.contains(skuId)) {
                        db.delete("tab_order", "sku_id = ?", new String[]{skuId});
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** A page of supplier groups, the most recently added first. */
    public synchronized List<ShoppingCartBean> getShoppingBeans(int limit, int offset) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<ShoppingCartBean> result = new ArrayList<>();
        // LIMIT and OFFSET are bound as strings; limit 10 and offset 20 give the third page of ten
        // suppliers.
        Cursor c = db.rawQuery("SELECT supplier_id, shop_id, supplier_title, update_at FROM shopping_cart"
                + " ORDER BY update_at DESC LIMIT ? OFFSET ?", new String[]{String.valueOf(limit), String.valueOf(offset)});
        try {
            while (c.moveToNext()) {
                ShoppingCartBean bean = new ShoppingCartBean();
                bean.supplier_id = c.getString(0);
                bean.shop_id = c.getString(1);
                bean.supplier_title = c.getString(2);
                bean.update_at = c.getLong(3);
                // Each supplier costs one more query for its SKUs, run on the same database inside
                // this loop.
                bean.orders = findOrders(db, bean.supplier_id);
                result.add(bean);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** The number of SKUs in the cart. */
    public synchronized Long getItemCount() {
        // Counts tab_order rows, that is distinct SKUs, not quantities: two SKUs of quantity 3
        // each give 2.
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "tab_order");
    }

    public synchronized void removeAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("tab_order", null, null);
        db.delete("shopping_cart", null, null);
    }

    public synchronized void removeShoppingCart(String supplierId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("tab_order", "supplier_id = ?", new String[]{supplierId});
        db.delete("shopping_cart", "supplier_id = ?", new String[]{supplierId});
    }

    /**
     * Takes the SKU out of the group at once; the stored cart follows on a worker thread, and
     * loses the group with its last SKU.
     */
    public void removeOrderBeanInBackGround(final ShoppingCartBean cartBean, final OrdersBean orderBean) {
        // The in-memory list changes at once on the caller's thread, before the database write
        // starts; remove finds the element through OrdersBean.equals.
        if (cartBean.getOrders() != null) {
            cartBean.getOrders().remove(orderBean);
        }
        // The ids are read now, so the worker uses these values even if the beans change later.
        final String supplierId = cartBean.getSupplier_id();
        final String skuId = orderBean.getSku_id();
        // A new thread per call; it waits for the DAO's lock, so the removal queues behind any
        // running read or write.
        new Thread() {
            @Override
            public void run() {
                removeOrder(supplierId, skuId);
            }
        }.start();
    }

    private synchronized void removeOrder(String supplierId, String skuId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("tab_order", "sku_id = ?", new String[]{skuId});
        // The supplier row is deleted only when no SKU row is left for it, so removing a group's
        // last SKU removes the group.
        if (findSkuIds(db, supplierId).isEmpty()) {
            db.delete("shopping_cart", "supplier_id = ?", new String[]{supplierId});
        }
    }

    /**
     * Upserts the supplier row by update and then insert. A null shop_id or title is left out, so
     * an update keeps the stored value.
     */
    private void saveCartRow(SQLiteDatabase db, ShoppingCartBean bean, boolean moveToTop) {
        ContentValues values = new ContentValues();
        if (bean.getShop_id() != null) {
            values.put("shop_id", bean.getShop_id());
        }
        if (bean.getSupplier_title() != null) {
            values.put("supplier_title", bean.getSupplier_title());
        }
        // When moving to the top, update_at is now; otherwise it is the bean's own time if it has
        // one, which keeps the group's place in the order.
        if (moveToTop || bean.getUpdate_at() != null) {
            values.put("update_at", moveToTop ? System.currentTimeMillis() : bean.getUpdate_at());
        }
        String[] args = {bean.getSupplier_id()};
        // With nothing to update, or no row matched, a row is inserted; a new row gets update_at
        // now when the bean has none, so it sorts first. In the empty-values case CONFLICT_IGNORE
        // leaves an existing row untouched.
        if (values.size() == 0 || db.update("shopping_cart", values, "supplier_id = ?", args) == 0) {
            if (!values.containsKey("update_at")) {
                values.put("update_at", System.currentTimeMillis());
            }
            values.put("supplier_id", bean.getSupplier_id());
            db.insertWithOnConflict("shopping_cart", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Same update-then-insert for a SKU. Quantity has its own column, which findOrders reads back
     * over the quantity in the JSON.
     */
    private void saveOrderRow(SQLiteDatabase db, String supplierId, OrdersBean order) {
        ContentValues values = new ContentValues();
        values.put("supplier_id", supplierId);
        values.put("quantity", order.getQuantity());
        values.put("data", DbHelper.toJson(order));
        if (db.update("tab_order", values, "sku_id = ?", new String[]{order.getSku_id()}) == 0) {
            values.put("sku_id", order.getSku_id());
            db.insert("tab_order", null, values);
        }
    }

    private OrdersBean findOrder(SQLiteDatabase db, String skuId) {
        Cursor c = db.rawQuery("SELECT data FROM tab_order WHERE sku_id = ?", new String[]{skuId});
        try {
            // Returns null when the SKU is not stored; the bean is rebuilt from its JSON.
            return c.moveToFirst() ? DbHelper.fromJson(c.getString(0), OrdersBean.class) : null;
        } finally {
            c.close();
        }
    }

    private List<OrdersBean> findOrders(SQLiteDatabase db, String supplierId) {
        List<OrdersBean> orders = new ArrayList<>();
        // ORDER BY rowid gives insertion order; an update keeps the rowid, so a SKU whose quantity
        // grows stays in place.
        Cursor c = db.rawQuery("SELECT data, quantity FROM tab_order WHERE supplier_id = ? ORDER BY rowid", new String[]{supplierId});
        try {
            while (c.moveToNext()) {
                OrdersBean order = DbHelper.fromJson(c.getString(0), OrdersBean.class);
                order.setQuantity(c.getLong(1));
                // Every loaded SKU starts unchecked, whatever was saved.
                order.setIsChecked(false);
                orders.add(order);
            }
        } finally {
            c.close();
        }
        return orders;
    }

    private Set<String> findSkuIds(SQLiteDatabase db, String supplierId) {
        Set<String> skuIds = new HashSet<>();
        // Serves both the pruning in addShoppingBean and removeOrder's test for an empty group.
        Cursor c = db.rawQuery("SELECT sku_id FROM tab_order WHERE supplier_id = ?", new String[]{supplierId});
        try {
            while (c.moveToNext()) {
                skuIds.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return skuIds;
    }
}
