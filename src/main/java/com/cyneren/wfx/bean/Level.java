/*
 * Holds a level threshold, kept as text in min_value.
 */
package com.cyneren.wfx.bean;

public class Level {
    public String min_value;
}
