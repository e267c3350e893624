package com.cyneren.wfx.comm.comparator;

import com.cyneren.wfx.bean.TeamBean;
import com.cyneren.wfx.comm.CharacterParser;

import java.util.Comparator;

/** Team groups by index letter ("#" last), then by the spelling of the group name. */
public class TeamComparator implements Comparator<TeamBean> {

    @Override
    public int compare(TeamBean o1, TeamBean o2) {
        int byLetter = SideCharsetComparator.rank(o1.getSortLetters()) - SideCharsetComparator.rank(o2.getSortLetters());
        if (byLetter != 0) {
            return byLetter;
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1.getGroup_name()).compareTo(parser.getSelling(o2.getGroup_name()));
    }
}
