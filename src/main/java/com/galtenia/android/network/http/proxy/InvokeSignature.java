package com.galtenia.android.network.http.proxy;

import com.galtenia.android.network.http.annotation._HTTP_URL_SIGNATURE;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;

/**
 * 
 * 用于api签名
 * 
 * 
 * */
public interface InvokeSignature {
	
	// 调用签名后，返回签名后的字符串
	String signature(_HTTP_URL_SIGNATURE _param_signature,String methodPath,ArrayList<NameValuePair> params,HashMap<String, String> paramsMap);
	
	// 返回用于签名的参数的名字
	String getSignatureParamName();
	
}
