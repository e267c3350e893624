/*
 * Holds one leaderboard entry parsed by fastjson, plus decorators that turn its ninety_data figure
 * into display text. fastjson fills the public fields, and ninety_data accepts any of three JSON
 * keys. Each decorator forwards every getter and setNinetyDataStr to the entry it wraps. The three
 * leaf decorators replace getNinetyDataStr with text built from that entry's ninety_data, so
 * callers wrap a parsed entry once and then read it only through getters.
 */
package com.cyneren.wfx.bean.rank;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseRankList {
    public int      rank;
    public String shop_id;
    public String passport_id;
    public String nickname;
    public int      level;
    /**
     * Whichever of the three alternate keys appears in the JSON is read into this one field, so
     * one class parses payloads that use any of them.
     */
    @JSONField(alternateNames = {"ninety_trade", "ninety_sell_product", "ninety_custom"})
    public long     ninety_data;
    /**
     * Set through setNinetyDataStr. The leaf decorators' getNinetyDataStr ignores it and builds
     * its text from ninety_data instead.
     */
    public String   ninetyDataStr;
    public String   avatar;

    public BaseRankList() {
    }

    /**
     * Each getter in this class is excluded from fastjson deserialization and serialization, so
     * the public fields, not these methods, carry the JSON data.
     */
    @JSONField(deserialize = false, serialize = false)
    public int getRank() {
        return rank;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getShop_id() {
        return shop_id;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getPassport_id() {
        return passport_id;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getNickname() {
        return nickname;
    }

    @JSONField(deserialize = false, serialize = false)
    public int getLevel() {
        return level;
    }

    @JSONField(deserialize = false, serialize = false)
    public long getNinety_data() {
        return ninety_data;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getAvatar() {
        return avatar;
    }

    @JSONField(deserialize = false, serialize = false)
    public String getNinetyDataStr() {
        return ninetyDataStr;
    }

    @JSONField(deserialize = false, serialize = false)
    public BaseRankList setNinetyDataStr(String ninetyDataStr) {
        this.ninetyDataStr = ninetyDataStr;
        return this;
    }

    /**
     * 基础的装饰排行榜
     */
    public static class BaseRankDecorator extends BaseRankList {
        /**
         * Every getter reads from this wrapped entry. The decorator's own inherited fields stay at
         * their defaults (0 or null) because the constructor copies nothing into them.
         */
        protected BaseRankList origin;

        public BaseRankDecorator(BaseRankList origin) {
            this.origin = origin;
        }

        @Override
        public int getRank() {
            return origin.getRank();
        }

        @Override
        public String getShop_id() {
            return origin.getShop_id();
        }

        @Override
        public String getPassport_id() {
            return origin.getPassport_id();
        }

        @Override
        public String getNickname() {
            return origin.getNickname();
        }

        @Override
        public int getLevel() {
            return origin.getLevel();
        }

        @Override
        public long getNinety_data() {
            return origin.getNinety_data();
        }

        @Override
        public String getAvatar() {
            return origin.getAvatar();
        }

        @Override
        public String getNinetyDataStr() {
            return origin.getNinetyDataStr();
        }

        /**
         * Writes to the wrapped entry and returns that entry, not this decorator, so a chained
         * call continues on the origin.
         */
        @Override
        public BaseRankList setNinetyDataStr(String ninetyDataStr) {
            return origin.setNinetyDataStr(ninetyDataStr);
        }
    }

    /**
     * 二级装饰排行榜(增加了装饰图片)
     */
    public static class ResourceRankDecorator extends BaseRankDecorator {
        /**
         * Stored as passed in; no code in this class reads it.
         */
        public int lvRes;

        public ResourceRankDecorator(BaseRankList origin, int lvRes) {
            super(origin);
            this.lvRes = lvRes;
        }

    }

    /**
     * 交易量数据
     */
    public static class RMBRankDecorator extends ResourceRankDecorator {
        public RMBRankDecorator(BaseRankList origin, int lvRes) {
            super(origin, lvRes);
        }

        /**
         * Reads origin's ninety_data field directly rather than calling its getter. For 1234 this
         * returns "¥1234", and a value given to setNinetyDataStr is never returned here.
         */
        @Override
        public String getNinetyDataStr() {
            return "¥" + origin.ninety_data;
        }
    }

    /**
     * 销售件数
     */
    public static class SaleNumRankDecorator extends ResourceRankDecorator {
        public SaleNumRankDecorator(BaseRankList origin, int lvRes) {
            super(origin, lvRes);
        }

        /**
         * For a ninety_data of 56 this returns "56件"; like the other leaf decorators, it reads
         * origin's field directly.
         */
        @Override
        public String getNinetyDataStr() {
            return origin.ninety_data + "件";
        }
    }

    /**
     * 销售客户数
     */
    public static class SaleCustomerRankDecorator extends ResourceRankDecorator {
        public SaleCustomerRankDecorator(BaseRankList origin, int lvRes) {
            super(origin, lvRes);
        }

        /**
         * For a ninety_data of 8 this returns "8个", ignoring any stored ninetyDataStr.
         */
        @Override
        public String getNinetyDataStr() {
            return origin.ninety_data + "个";
        }
    }
}
