/*
 * An account record holding passport_id, the int values has_bind, is_protected and is_seed, and a
 * nested UserinfoEntity with contact and profile fields. is_protected and is_seed have no getters.
 * getGenderToString maps the int gender to a text label.
 */
package com.cyneren.wfx.bean.my;

public class Passport {
    public String passport_id;
    public int has_bind;
    public int is_protected;
    public int is_seed;
    public UserinfoEntity userinfo;

    public String getPassport_id() {
        return passport_id;
    }

    public int getHas_bind() {
        return has_bind;
    }

    public UserinfoEntity getUserinfo() {
        return userinfo;
    }

    public static class UserinfoEntity {
        public String passport_id;
        public String nickname;
        public String mobile;
        public String email;
        public String avatar;
        public String signature;
        public int gender;

        public String getPassport_id() {
            return passport_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSignature() {
            return signature;
        }

        /**
         * A gender of 1 gives "男" and 2 gives "女". Any other value, including the unset default 0,
         * gives "未设置".
         */
        public String getGenderToString() {
            if (gender == 1) {
                return "男";
            } else if (gender == 2) {
                return "女";
            }
            return "未设置";
        }
    }
}
