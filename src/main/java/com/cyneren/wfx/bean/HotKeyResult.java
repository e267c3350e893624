/*
 * Holds a list of hot search keys, each with only a name.
 */
package com.cyneren.wfx.bean;

import java.util.List;

public class HotKeyResult {
    public List<HotKey> list;

    public static class HotKey {
        public String name;
    }
}
