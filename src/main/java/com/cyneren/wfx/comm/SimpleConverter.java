/*
 * Turns a JSON string into an object of the Type given at construction, using fastjson.
 */
package com.cyneren.wfx.comm;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;

public class SimpleConverter<T> implements Converter<String, T> {

    private final Type type;

    public SimpleConverter(Type type) {
        this.type = type;
    }

    @Override
    public T Convert(String value) throws IOException {

        // Null and "" both yield null without calling the parser.
        if (TextUtils.isEmpty(value)) return null;

        return JSON.parseObject(value, type);

    }
}
