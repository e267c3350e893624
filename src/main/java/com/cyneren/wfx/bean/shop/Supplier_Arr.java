/*
 * Carries one supplier record with its rating summary, product list, teams, and chat and share
 * details, for JSON binding and Java serialization. Most fields are public and also have
 * accessors. Every setter except setNew_product_count returns this so calls can be chained, while
 * click_url is private and reachable only through its getter and setter. The nested RateInfo,
 * SubRateInfo and SupplierTeams classes are plain serializable holders referenced from the outer
 * fields.
 */
package com.cyneren.wfx.bean.shop;

import java.io.Serializable;
import java.util.List;

public class Supplier_Arr implements Serializable {

    /**
     * Fixed so previously serialized Supplier_Arr streams keep loading after compatible edits;
     * changing it makes them fail with an InvalidClassException.
     */
    private static final long serialVersionUID = 4843464767363307183L;

    public String             id;

    public String             supplier_id;                //商家ID

    public String             supplier_title;             //品牌标题

    public int                cid;                        //类目ID

    public String             nick;                       //商家昵称

    public String             desc;                       //商家描述

    public String             logo;

    public String             pic_path;                   //商家图标

    public String             bulletin;                   //商家标语

    public String             source;

    public String             type;

    public String             spm;

    public long               created_at;                 //首次拉取商家的时间戳

    public long               updated_at;                 //最近一次更新商家的时间戳

    public int                enable_qq;                  //是否允许在线咨询客服

    public int                credit_level;

    public String             location;                   //所在地

    public int                product_count;              //商品数量

    /**
     * The explicit 0 equals the int default; the field stays 0 when the JSON omits the key.
     */
    public int                product_new = 0;            //最新商品

    public int                authenticated;              //是否经过认证

    public String             supplier_banner;

    public String             split_rule;                 //返点规则描述

    public int                split_cycle;                //返点周期

    public String             apply_b_type;               //进货方式

    public int                yl_fee_vip;

    public int                follow_count;               //关注数

    public int                bshop_count;

    /**
     * Stays null unless the source supplies a rating object, so callers must check it before
     * reading its scores.
     */
    public RateInfo           rate_info;                  //服务和物流情况

    /**
     * Also starts at 0. It has a getter and a void setter, separate from product_new.
     */
    public int                new_product_count = 0;

    public String             auth_type;

    public String             official_team_id;

    /**
     * The element type Product_Arr is Serializable, so the list survives Java serialization when
     * the List implementation also is.
     */
    public List<Product_Arr>  product_arr;

    public List<SupplierTeams> supplier_teams;

    public Info               info;

    /**
     * These chat fields are public and also have fluent accessors, so setting them either way has
     * the same effect.
     */
    public String             chat_supplier_title;
    public String             chat_pic_path;

    public String             share_title;

    public String             share_desc;

    public String             share_url;
    /**
     * Private, unlike its neighbours, so code outside the class reaches it only through
     * getClick_url and setClick_url.
     */
    private String            click_url;

    public String             url;

    public String             chat_supplier_type;

    public String getClick_url() {
        return click_url;
    }

    public Supplier_Arr setClick_url(String click_url) {
        this.click_url = click_url;
        return this;
    }

    public String getChat_pic_path() {
        return chat_pic_path;
    }

    public Supplier_Arr setChat_pic_path(String chat_pic_path) {
        this.chat_pic_path = chat_pic_path;
        return this;
    }

    public String getChat_supplier_title() {
        return chat_supplier_title;
    }

    public Supplier_Arr setChat_supplier_title(String chat_supplier_title) {
        this.chat_supplier_title = chat_supplier_title;
        return this;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public int getNew_product_count() {
        return new_product_count;
    }

    /**
     * Returns nothing, unlike the other setters here, so it cannot sit inside a chained call.
     */
    public void setNew_product_count(int new_product_count) {
        this.new_product_count = new_product_count;
    }

    public Supplier_Arr setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
        return this;
    }


    public String             passport_id;

    public String getPassport_id() {
        return passport_id;
    }

    public Supplier_Arr setPassport_id(String passport_id) {
        this.passport_id = passport_id;
        return this;
    }


    public String getSupplier_title() {
        return supplier_title;
    }

    public Supplier_Arr setSupplier_title(String supplier_title) {
        this.supplier_title = supplier_title;
        return this;
    }

    public int getCid() {
        return cid;
    }

    public Supplier_Arr setCid(int cid) {
        this.cid = cid;
        return this;
    }

    public String getNick() {
        return nick;
    }

    public Supplier_Arr setNick(String nick) {
        this.nick = nick;
        return this;
    }

    public String getDesc() {
        return desc;
    }

    public Supplier_Arr setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public String getPic_path() {
        return pic_path;
    }

    public Supplier_Arr setPic_path(String pic_path) {
        this.pic_path = pic_path;
        return this;
    }

    public String getBulletin() {
        return bulletin;
    }

    public Supplier_Arr setBulletin(String bulletin) {
        this.bulletin = bulletin;
        return this;
    }

    public String getSource() {
        return source;
    }

    public Supplier_Arr setSource(String source) {
        this.source = source;
        return this;
    }

    public String getSpm() {
        return spm;
    }

    public Supplier_Arr setSpm(String spm) {
        this.spm = spm;
        return this;
    }

    public long getCreated_at() {
        return created_at;
    }

    public Supplier_Arr setCreated_at(long created_at) {
        this.created_at = created_at;
        return this;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public Supplier_Arr setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
        return this;
    }

    public int getEnable_qq() {
        return enable_qq;
    }

    public Supplier_Arr setEnable_qq(int enable_qq) {
        this.enable_qq = enable_qq;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public Supplier_Arr setLocation(String location) {
        this.location = location;
        return this;
    }

    public int getAuthenticated() {
        return authenticated;
    }

    public Supplier_Arr setAuthenticated(int authenticated) {
        this.authenticated = authenticated;
        return this;
    }

    public String getSupplier_banner() {
        return supplier_banner;
    }

    public Supplier_Arr setSupplier_banner(String supplier_banner) {
        this.supplier_banner = supplier_banner;
        return this;
    }

    public String getSplit_rule() {
        return split_rule;
    }

    public Supplier_Arr setSplit_rule(String split_rule) {
        this.split_rule = split_rule;
        return this;
    }

    public int getSplit_cycle() {
        return split_cycle;
    }

    public Supplier_Arr setSplit_cycle(int split_cycle) {
        this.split_cycle = split_cycle;
        return this;
    }

    public String getApply_b_type() {
        return apply_b_type;
    }

    public Supplier_Arr setApply_b_type(String apply_b_type) {
        this.apply_b_type = apply_b_type;
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in this object.
     */
    public List<Product_Arr> getProduct_arr() {
        return product_arr;
    }

    /**
     * Stores the given list reference as it is; a null argument leaves the field null.
     */
    public Supplier_Arr setProduct_arr(List<Product_Arr> product_arr) {
        this.product_arr = product_arr;
        return this;
    }

    public Info getInfo() {
        return info;
    }

    public Supplier_Arr setInfo(Info info) {
        this.info = info;
        return this;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public Supplier_Arr setFollow_count(int follow_count) {
        this.follow_count = follow_count;
        return this;
    }

    public int getBshop_count() {
        return bshop_count;
    }

    public Supplier_Arr setBshop_count(int bshop_count) {
        this.bshop_count = bshop_count;
        return this;
    }

    public int getProduct_count() {
        return product_count;
    }

    public Supplier_Arr setProduct_count(int product_count) {
        this.product_count = product_count;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Supplier_Arr setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Returns 0 when the JSON had no product_new key, because of the field's initializer.
     */
    public int getProduct_new() {
        return product_new;
    }

    public Supplier_Arr setProduct_new(int product_new) {
        this.product_new = product_new;
        return this;
    }

    public String getChat_supplier_type() {
        return chat_supplier_type;
    }

    public Supplier_Arr setChat_supplier_type(String chat_supplier_type) {
        this.chat_supplier_type = chat_supplier_type;
        return this;
    }

    /**
     * Serializable because default serialization of a Supplier_Arr writes rate_info and would
     * throw NotSerializableException for a non-serializable object there.
     */
    public static class RateInfo implements Serializable {
        public int                count;

        /**
         * Held as int rather than as long like the outer class's timestamps, so values above
         * 2147483647 cannot be stored.
         */
        public int                created_at;

        public int                updated_at;

        /**
         * Ratings are kept as strings as received; compare or average them only after parsing.
         */
        public String             avg_deliver_rate;           //所有供货者的物流服务平均评分

        public String             avg_service_rate;           //所有供货者的服务态度平均评分

        public String             avg_desc_rate;              //所有供货者的宝贝与描述平均评分

        public String             desc_rate;                  //该供货者的宝贝与描述评分

        public String             deliver_rate;               //该供货者的物流服务评分

        public String             service_rate;               //该供货者的服务态度评分

        public String             re_buy_rate;                //该供货者的复购率

        public String             supplier_id;                //该供货者的id

        /**
         * Null unless the source supplies it; each holds only a name and a color.
         */
        public RateInfo.SubRateInfo service_rate_info;

        public RateInfo.SubRateInfo desc_rate_info;

        public RateInfo.SubRateInfo deliver_rate_info;

        /**
         * These int scores sit beside the string rates of the same names above; this class derives
         * neither from the other.
         */
        public int                desc_score;                 //数字分

        public int                deliver_score;              //数字分

        public int                service_score;              //数字分

        /**
         * A holder of two strings, Serializable because RateInfo holds three of them and is itself
         * serialized with the outer object.
         */
        public static class SubRateInfo implements Serializable {
            public String name;
            public String color;
        }

    }

    /**
     * The element type of supplier_teams, Serializable so the list can be written together with
     * the outer object.
     */
    public static class SupplierTeams implements Serializable {

        public String team_id;

        public String team_name;
    }

}
