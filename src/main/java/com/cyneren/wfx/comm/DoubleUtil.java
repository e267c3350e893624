package com.cyneren.wfx.comm;

import java.math.BigDecimal;

/** Money arithmetic without binary rounding errors. */
public class DoubleUtil {

    /** v1 - v2: 0.3 - 0.1 gives 0.2. */
    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
