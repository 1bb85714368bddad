/*
 * Declares a marker annotation for classes that is recorded in compiled class files but not kept
 * for reflection at run time.
 */
package com.velbeno.gifshow.whatsappsticker.framework.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface KeepClassMemberNames {
}
