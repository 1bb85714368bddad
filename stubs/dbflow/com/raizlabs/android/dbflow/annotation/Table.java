// Stand-in for DBFlow's @Table (DBFlow is not served): marks a model class as a table of a database.
// The mapping itself is the table's model adapter (a subclass of ModelAdapter), registered with the database.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();

    String name() default "";

    boolean cachingEnabled() default false;

    int cacheSize() default 25;
}
