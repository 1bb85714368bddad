// Stand-in for DBFlow's @PrimaryKey (DBFlow is not served): marks the model's primary key column.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface PrimaryKey {
    boolean autoincrement() default false;

    boolean quickCheckAutoIncrement() default false;
}
