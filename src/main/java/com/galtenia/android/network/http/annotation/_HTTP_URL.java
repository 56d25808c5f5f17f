/*
 * Runtime annotation giving the request url of an api type or method, for urls that are not fixed.
 */
package com.galtenia.android.network.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 除了固定的url之外，url可能是动态的，所以此处加注解标注是http请求的url
 * 
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface _HTTP_URL {
	// "noUrl" is the value read when no url is given.
	String url() default "noUrl";
}
