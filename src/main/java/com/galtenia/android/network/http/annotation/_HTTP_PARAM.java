package com.galtenia.android.network.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * setting http request param ,parse method params needs annotation
 * setting value:paramName,String encode:"none";"encode";"decode";
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface _HTTP_PARAM {
	/**
	 * Name under which the method argument is sent as a request parameter.
	 */
	String value();
	/**
	 * Only these three strings are listed as meaningful; anything else has no stated behaviour.
	 */
	String encode() default "none";// "none";"encode";"decode"
}
