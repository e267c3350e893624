// Stand-in for xUtils 2's DB annotation @NoAutoIncrement (the key is not generated); declared only, nothing reads it.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface NoAutoIncrement {
}
