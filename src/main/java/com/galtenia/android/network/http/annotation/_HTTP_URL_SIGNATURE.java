/*
 * Runtime annotation marking that a request must be signed; the annotation itself is passed to
 * InvokeSignature.signature.
 */
package com.galtenia.android.network.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注http请求需要签名，using指定签名所用的类
 * 
 * */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface _HTTP_URL_SIGNATURE {
	// Names the class that computes the signature.
	Class<?> using();
	String data0() default "";
}
