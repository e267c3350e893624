/*
 * Turns a user info bean into display text: a name, a gender label and an age in whole years.
 * Names prefer the true name, then the nickname. The fallback differs by method: getName uses the
 * anonymous resource string, while getNameWithoutDefault returns an empty string when the user
 * exists but has no name.
 */
package com.cyneren.wfx.logic;

import android.content.Context;
import android.text.TextUtils;

import com.cyneren.wfx.R;
import com.cyneren.wfx.bean.my.HttpUserInfoBean;

import java.util.Calendar;
import java.util.Date;

public class UserLogic {
    public static String getName(HttpUserInfoBean user, Context context) {
        if (user == null) {
            return context.getResources().getString(R.string.str_anonymous);
        }
        if (!TextUtils.isEmpty(user.getTruename())) {
            return user.getTruename();
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            return user.getNickname();
        }
        return context.getResources().getString(R.string.str_anonymous);
    }

    /**
     * A null user still gets the anonymous string; only a present user without any name gets "".
     */
    public static String getNameWithoutDefault(HttpUserInfoBean user, Context context) {
        if (user == null) {
            return context.getResources().getString(R.string.str_anonymous);
        }
        if (!TextUtils.isEmpty(user.getTruename())) {
            return user.getTruename();
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            return user.getNickname();
        }
        return "";
    }

    /**
     * Gender code 1 gives the male label and 2 the female label. Null users, 0 and any other code
     * give the unset label.
     */
    public static String getGender(HttpUserInfoBean user) {
        if (user == null) {
            return "未设置";
        }
        String gender = "未设置";
        switch (user.getGender()) {
            case 0:
                gender = "未设置";
                break;
            case 1:
                gender = "男";
                break;
            case 2:
                gender = "女";
                break;
            default:
                gender = "未设置";
        }
        return gender;
    }

    /**
     * birthday is epoch milliseconds, and 0 means unset, which gives age 0. The bean itself must
     * not be null. The year difference drops by one if this year's birthday has not yet come.
     * Example: born month 6 day 15, today month 6 day 10, a year difference of 24 becomes 23.
     * Birthdays in a later year than now give 0.
     */
    public static int getAge(HttpUserInfoBean userInfoBean) {
        long birthday = userInfoBean.getBirthday();
        if (birthday == 0) {
            return 0;
        }
        Date now = new Date();
        Date birthdayDate = new Date(birthday);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now);

        Calendar birthdayCalendar = Calendar.getInstance();
        birthdayCalendar.setTime(birthdayDate);

        int yearNow = nowCalendar.get(Calendar.YEAR);
        int yearBirth = birthdayCalendar.get(Calendar.YEAR);

        int monthNow = nowCalendar.get(Calendar.MONTH);
        int monthBirth = birthdayCalendar.get(Calendar.MONTH);

        int dayNow = nowCalendar.get(Calendar.DAY_OF_MONTH);
        int dayBirth = birthdayCalendar.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;
        if (age < 0) {
            return 0;
        }
        // Calendar.MONTH is zero-based for both dates, so comparing them directly is consistent.
        if (monthNow < monthBirth) {
            age--;
        }
        if (monthNow == monthBirth) {
            if (dayNow < dayBirth) {
                age--;
            }
        }
        return age;
    }
}
