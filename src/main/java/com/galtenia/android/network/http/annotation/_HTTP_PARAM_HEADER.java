package com.galtenia.android.network.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * names the class that supplies the header params of a request
 * 
 * */

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface _HTTP_PARAM_HEADER {
	// Class named here supplies header values; the InvokeHeaderParams interface fits this role.
	Class<?> using();
	String data_0() default "";
}
