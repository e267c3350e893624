/*
 * Groups teams into three lists, owner, manager and member, all of the same OwnerEntity type.
 * OwnerEntity carries an id, a name, an avatar and a member count. It also carries ownerType and
 * ownerTypeInt, which fastjson neither writes nor reads, so after parsing they keep null and 0
 * until code sets them.
 */
package com.cyneren.wfx.bean.my;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Teams {
    public TeamArrEntity team_arr;

    public static class TeamArrEntity {
        public List<OwnerEntity> owner;
        public List<OwnerEntity> manager;
        public List<OwnerEntity> member;

        public static class OwnerEntity implements Serializable {
            public String id;
            public String team_name;
            public String team_avatar;
            public int members_num;
            @JSONField(serialize = false, deserialize = false)
            public String ownerType;
            @JSONField(serialize = false, deserialize = false)
            public int ownerTypeInt;

            public String getId() {
                return id;
            }

            public String getTeam_name() {
                return team_name;
            }

            public String getTeam_avatar() {
                return team_avatar;
            }

            public int getMembers_num() {
                return members_num;
            }
        }
    }
}
