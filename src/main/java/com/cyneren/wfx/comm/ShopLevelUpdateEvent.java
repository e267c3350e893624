/*
 * An event object carrying a shop level's name and image value, set at construction and changeable
 * through setters.
 */
package com.cyneren.wfx.comm;

public class ShopLevelUpdateEvent {

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getLevelImg() {
        return levelImg;
    }

    public void setLevelImg(String levelImg) {
        this.levelImg = levelImg;
    }

    private String levelName;
    private String levelImg;

    public ShopLevelUpdateEvent(String levelName,String levelImg){
        this.levelName = levelName;
        this.levelImg = levelImg;
    }
}
