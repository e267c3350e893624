/*
 * Groups the sections of a team's data: the team, its owner and managers, the chat group, the
 * supplier, the split setting, two menu bars of buttons, chat extension buttons and a products
 * link. Each nested class holds one section. Group and BottomButton are Serializable, but TeamInfo
 * itself is not.
 */
package com.cyneren.wfx.bean.TeamInfo;

import com.cyneren.wfx.bean.TeamMember.TeamMember;
import com.cyneren.wfx.bean.chat.ChatExendedBean;
import com.cyneren.wfx.bean.shop.Info;
import com.cyneren.wfx.bean.shop.Supplier_Arr;

import java.io.Serializable;
import java.util.List;

public class TeamInfo {
    public Team team;
    public TeamMember owner;
    public List<TeamMember> managers;
    public Group group;
    public Supplier supplier;
    public Split split;
    public Menubar menubar;
    /**
     * Same shape as menubar: a second list of buttons.
     */
    public Menubar extended_menubar;
    public ChatExendedBean extended;
    public ProductsUrl products_url;
    public String url;
    public int is_full;
    public int applied_num;

    public static class Group implements Serializable {
        public String id;
        public String owner_b_id;
    }

    public static class Supplier extends Supplier_Arr {
        public Info.ShareItem default_share;
    }

    public static class Split {
        /**
         * The named split_type values; comparisons should use these constants rather than the raw
         * strings.
         */
        public static final String DIFFERENCE = "difference";
        public static final String PERCENTAGE = "percentage";
        public String split_type;
    }

    public static class Menubar {
        public List<BottomButton> button;
    }

    public static class BottomButton implements Serializable {
        public String name;
        public String action_type;
        public String action_param;
    }

    public static class ProductsUrl {
        public String action_type;
        public String link;
    }
}
