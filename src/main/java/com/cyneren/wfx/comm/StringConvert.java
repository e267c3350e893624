/*
 * Returns the input string unchanged, as a pass-through Converter.
 */
package com.cyneren.wfx.comm;

import java.io.IOException;

public class StringConvert implements Converter<String, String> {
    @Override
    public String Convert(String value) throws IOException {
        return value;
    }
}
