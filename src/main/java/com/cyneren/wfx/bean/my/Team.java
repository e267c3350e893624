/*
 * Holds team_arr as a flat list of Teams.TeamArrEntity.OwnerEntity items.
 */
package com.cyneren.wfx.bean.my;

import java.util.List;

public class Team {
    public List<Teams.TeamArrEntity.OwnerEntity> team_arr;
}
