/*
 * Holds the result of parsing free address text: name, mobile, the remaining address, and an Area
 * with its display text and zip code, all read through getters. area stays null when the data
 * lacks it, so getArea can return null.
 */
package com.cyneren.wfx.bean.address;

public class HttpAiParseAddress {
    public String name;
    public String mobile;
    public String address;
    public Area area;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public Area getArea() {
        return area;
    }

    public static class Area {
        public String text;
        public String zip_code;

        public String getText() {
            return text;
        }

        public String getZip_code() {
            return zip_code;
        }
    }
}
