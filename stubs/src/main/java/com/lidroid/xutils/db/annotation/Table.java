// Stand-in for xUtils 2's DB annotation @Table (the table a bean is stored in); declared only, nothing reads it.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
