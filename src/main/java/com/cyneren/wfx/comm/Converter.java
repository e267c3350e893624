package com.cyneren.wfx.comm;

import java.io.IOException;

/** Turns a reply's text into the value a callback wants. */
public interface Converter<F, T> {

    T Convert(F value) throws IOException;
}
