// Stand-in for xUtils 2's DB annotation @Column (the column a field is stored in); declared only, nothing reads it.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Column {
    String column();
}
