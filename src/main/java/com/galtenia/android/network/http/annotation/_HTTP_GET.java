package com.galtenia.android.network.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * marks an api method that is sent to the http server as a GET request
 * 
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface _HTTP_GET {
	// Only the annotation's presence is shown to matter here; value defaults to true.
	boolean value() default true;
}
