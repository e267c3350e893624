package com.cyneren.wfx.module;

/**
 * What the main screens ask of their tabs.
 */
public class MainActivity {

    /** A tab that reloads its content, e.g. on a double tap of its tab. */
    public interface Refreshable {
        void refresh();
    }
}
