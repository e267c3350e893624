/*
 * Pairs a feature name with the int localImage, both set once through the constructor.
 */
package com.cyneren.wfx.bean;

public class MyShopFeature {
    public String name;
    public int localImage;

    public MyShopFeature(String name, int localImage) {
        this.name = name;
        this.localImage = localImage;
    }
}
