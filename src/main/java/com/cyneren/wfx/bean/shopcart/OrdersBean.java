/*
 * A shopping-cart line keyed by SKU, stored through xUtils DbUtils in table "tab_order" with
 * sku_id as a primary key that the caller must supply, since auto-increment is turned off. Fields
 * carrying @Column map to the named columns. Product id, team id, checked state and list position
 * are carried alongside for in-memory use. A few setters return the bean so calls can be chained.
 */
package com.cyneren.wfx.bean.shopcart;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "tab_order")
public class OrdersBean implements Serializable {
    /**
     * Fixed so serialized instances stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = 4265634256128038905L;
    //-------------存数据库字段-------
    @Id(column = "sku_id")//主键生成规则
    @NoAutoIncrement
    private String sku_id;
    /**
     * Unlike the other columns, sku is public, so it can be read or written directly as well as
     * through getSku/setSku.
     */
    public @Column(column="sku") String sku;
    /**
     * Item count held as a long; it is a separate field from num below, and nothing shown here
     * keeps the two in step.
     */
    @Column(column = "quantity")
    private long quantity;
    @Column(column = "product_type")
    private String product_type;
    /**
     * Stored as a PriceBean object rather than a plain value, so the whole price structure travels
     * with the row.
     */
    @Column(column = "price")
    private PriceBean price;
    @Column(column = "stock")
    private String stock;
    @Column(column = "product_title")
    private String product_title;

    @Column(column = "img")
    private String img;
    @Column(column = "has_sale")
    private int has_sale;
    @Column(column = "has_coupon")
    private int has_coupon;
    @Column(column = "published")
    private int published;


    //------------不存数据库的字段--------------

    private List<PropsArrBean> props_arr;
    private boolean isChecked;
    private long num;
    private String product_id;
    private String team_id;

    /**
     * The index can go stale if the surrounding list is reordered; nothing here updates it.
     */
    private int position;//第几个

    public String getProduct_id() {
        return product_id;
    }

    /**
     * Returns this, so it can be chained with setTeam_id and setHas_sale.
     */
    public OrdersBean setProduct_id(String product_id) {
        this.product_id = product_id;
        return this;
    }

    public String getTeam_id() {
        return team_id;
    }

    public OrdersBean setTeam_id(String team_id) {
        this.team_id = team_id;
        return this;
    }


    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }


    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getProduct_title() {
        return product_title;
    }

    public void setProduct_title(String product_title) {
        this.product_title = product_title;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public PriceBean getPrice() {
        return price;
    }

    public void setPrice(PriceBean price) {
        this.price = price;
    }

    public List<PropsArrBean> getProps_arr() {
        return props_arr;
    }

    public void setProps_arr(List<PropsArrBean> props_arr) {
        this.props_arr = props_arr;
    }

    public int getPublished() {
        return published;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Delegates to Object.equals, so two beans are equal only if they are the same instance; two
     * rows with the same sku_id still differ, and List.contains or remove will only find the exact
     * object.
     */
    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public int getHas_sale() {
        return has_sale;
    }

    public OrdersBean setHas_sale(int has_sale) {
        this.has_sale = has_sale;
        return this;
    }

    public int getHas_coupon() {
        return has_coupon;
    }

    public void setHas_coupon(int has_coupon) {
        this.has_coupon = has_coupon;
    }
}
