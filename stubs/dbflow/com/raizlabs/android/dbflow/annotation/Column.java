// Stand-in for DBFlow's @Column (DBFlow is not served): marks a model field as a table column.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Column {
    String name() default "";

    String defaultValue() default "";

    Class<?> typeConverter() default Object.class;
}
