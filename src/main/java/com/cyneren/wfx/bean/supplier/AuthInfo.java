/*
 * Three display strings, name, color and icon, exposed as public fields with getters only.
 */
package com.cyneren.wfx.bean.supplier;

public class AuthInfo {
    public String name;
    public String color;
    public String icon;

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }
}
