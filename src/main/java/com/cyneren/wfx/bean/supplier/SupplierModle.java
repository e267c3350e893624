/*
 * One supplier entry holds its ids, title and avatar, team and owner ids, three cancellation
 * strings and an AuthInfo. Every field is public and has a plain getter; none has a setter.
 */
package com.cyneren.wfx.bean.supplier;

public class SupplierModle {
    public String id;
    public String supplier_id;
    public String supplier_title;
    public String supplier_avatar;
    public String team_id;
    public String owner_b_id;
    public String cancelled_op_id;
    public String cancelled_reason;
    public String cancelled_type;
    /**
     * A reference field, so it is null unless something sets it; check it before calling its
     * getters.
     */
    public AuthInfo auth_info;

    public String getId() {
        return id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public String getSupplier_title() {
        return supplier_title;
    }

    public String getSupplier_avatar() {
        return supplier_avatar;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getOwner_b_id() {
        return owner_b_id;
    }

    public String getCancelled_op_id() {
        return cancelled_op_id;
    }

    public String getCancelled_reason() {
        return cancelled_reason;
    }

    public String getCancelled_type() {
        return cancelled_type;
    }

    public AuthInfo getAuth_info() {
        return auth_info;
    }
}
