// Stand-in for DBFlow: marks the model field that is the table's primary key (also a column).
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {

    /** An integer key the database assigns on insert while the field is 0. */
    boolean autoincrement() default false;
}
