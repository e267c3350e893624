/*
 * Holds a group-buy team entry with its price, join count, status, start and end times and a list
 * url.
 */
package com.cyneren.wfx.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GroupCombinationBean {
    public String pt_product_id;
    public String team_id;
    public String title;
    public String img;
    public String price;
    public int join_num;
    public int status;
    public long start_time;
    public long end_time;
    public String tuan_list_url;

    /**
     * The time is taken as seconds and multiplied by 1000 to get milliseconds; the device's
     * default time zone is used, so 0 formats as 1970-01-01 08:00 in a UTC+8 zone.
     */
    public String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
    }
}
