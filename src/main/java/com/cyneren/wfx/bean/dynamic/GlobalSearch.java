/*
 * Holds the result of a global search split into three sections: suppliers, teams and supplier
 * products. Each section is a wrapper around one list. A read goes from the outer object through a
 * section getter to its list, and then to the entry getters. Nothing here initializes the sections
 * or lists, so each stays null until set, and callers must check every step.
 */
package com.cyneren.wfx.bean.dynamic;

import com.cyneren.wfx.bean.ProductBase;
import com.cyneren.wfx.bean.supplier.AuthInfo;

import java.util.List;

public class GlobalSearch {
    public SupplierEntity supplier;
    public TeamEntity team;
    public SupplierProductEntity supplier_product;

    public SupplierEntity getSupplier() {
        return supplier;
    }

    public TeamEntity getTeam() {
        return team;
    }

    public SupplierProductEntity getSupplier_product() {
        return supplier_product;
    }

    /**
     * Supplier section; its only content is the su_arr list.
     */
    public static class SupplierEntity {
        public List<SuArrEntity> su_arr;

        public List<SuArrEntity> getSu_arr() {
            return su_arr;
        }

        /**
         * One supplier entry. yl_fee_vip and auth_info have no getters, so they are read as public
         * fields.
         */
        public static class SuArrEntity {
            public String supplier_id;
            public String supplier_title;
            public String pic_path;
            /**
             * A plain int, so it reads 0 when never set.
             */
            public int credit_level;
            public int yl_fee_vip;
            public AuthInfo auth_info;

            public String getSupplier_id() {
                return supplier_id;
            }

            public String getSupplier_title() {
                return supplier_title;
            }

            public String getPic_path() {
                return pic_path;
            }

            public int getCredit_level() {
                return credit_level;
            }
        }
    }

    /**
     * Team section; its only content is the team_arr list.
     */
    public static class TeamEntity {
        public List<TeamArrEntity> team_arr;

        public List<TeamArrEntity> getTeam_arr() {
            return team_arr;
        }

        /**
         * One team: its id, name and avatar, each with a getter.
         */
        public static class TeamArrEntity {
            public String team_id;
            public String team_name;
            public String team_avatar;

            public String getTeam_id() {
                return team_id;
            }

            public String getTeam_name() {
                return team_name;
            }

            public String getTeam_avatar() {
                return team_avatar;
            }
        }
    }

    /**
     * Product section; its only content is the sp_arr list.
     */
    public static class SupplierProductEntity {
        public List<SpArrEntity> sp_arr;

        public List<SpArrEntity> getSp_arr() {
            return sp_arr;
        }

        /**
         * One product entry, adding its own fields to those inherited from ProductBase. yl_fee_vip
         * is the only field here without a getter.
         */
        public static class SpArrEntity extends ProductBase {
            public String product_id;
            public String title;
            public String img;
            public String unit;
            public String origin_place;
            public String delivery_period;
            public String supplier_title;
            public String supplier_mobile;
            public int is_promotion;
            public int yl_fee_vip;

            public String getProduct_id() {
                return product_id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getUnit() {
                return unit;
            }

            public String getOrigin_place() {
                return origin_place;
            }

            public String getDelivery_period() {
                return delivery_period;
            }

            public String getSupplier_title() {
                return supplier_title;
            }

            public String getSupplier_mobile() {
                return supplier_mobile;
            }

            public int getIs_promotion() {
                return is_promotion;
            }
        }
    }
}
