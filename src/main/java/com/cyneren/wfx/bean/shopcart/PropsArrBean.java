/*
 * A serializable pair of label and name strings; both fields are public and have getters only.
 */
package com.cyneren.wfx.bean.shopcart;

import java.io.Serializable;

public class PropsArrBean implements Serializable {
    public String label;
    public String name;

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }
}
