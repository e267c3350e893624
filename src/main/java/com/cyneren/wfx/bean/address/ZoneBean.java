/*
 * Holds an area's zip code and name.
 */
package com.cyneren.wfx.bean.address;

public class ZoneBean {
    public String zip_code;
    public String name;

    public String getZip_code() {
        return zip_code;
    }
}
