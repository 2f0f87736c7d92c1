// Stand-in for DBFlow: marks a model class as a table; the name defaults to the class's simple name.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

    /** Kept for source compatibility; every table lives in the one database FlowManager opens. */
    Class<?> database() default Object.class;

    String name() default "";
}
