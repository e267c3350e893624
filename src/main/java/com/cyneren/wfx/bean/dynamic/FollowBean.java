/*
 * An empty class with no fields or methods of its own.
 */
package com.cyneren.wfx.bean.dynamic;

public class FollowBean {
}
