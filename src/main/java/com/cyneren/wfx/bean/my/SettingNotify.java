/*
 * Holds notify_setting_arr, a list of entries keyed by event_type. Each entry carries four int
 * values: push and SMS for the user, and push and SMS for the shop. Each of the four has a getter
 * and a setter, while event_type has only a getter.
 */
package com.cyneren.wfx.bean.my;

import java.util.List;

public class SettingNotify {
    public List<Notify_setting_arrEntity> notify_setting_arr;

    public List<Notify_setting_arrEntity> getNotify_setting_arr() {
        return notify_setting_arr;
    }

    /**
     * One event's settings; the four ints read 0 until they are set.
     */
    public static class Notify_setting_arrEntity {
        public String event_type;
        public int notify_push;
        public int notify_sms;
        public int shop_notify_push;
        public int shop_notify_sms;

        public String getEvent_type() {
            return event_type;
        }

        public int getNotify_push() {
            return notify_push;
        }

        public void setNotify_push(int notify_push) {
            this.notify_push = notify_push;
        }

        public int getNotify_sms() {
            return notify_sms;
        }

        public void setNotify_sms(int notify_sms) {
            this.notify_sms = notify_sms;
        }

        public int getShop_notify_push() {
            return shop_notify_push;
        }

        public void setShop_notify_push(int shop_notify_push) {
            this.shop_notify_push = shop_notify_push;
        }

        public int getShop_notify_sms() {
            return shop_notify_sms;
        }

        public void setShop_notify_sms(int shop_notify_sms) {
            this.shop_notify_sms = shop_notify_sms;
        }
    }
}
