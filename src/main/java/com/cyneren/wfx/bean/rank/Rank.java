/*
 * Holds a list of BaseRankList entries and one MyRank.
 */
package com.cyneren.wfx.bean.rank;

import java.util.List;

public class Rank {
    public List<BaseRankList> list;
    public MyRank my_rank;
}
