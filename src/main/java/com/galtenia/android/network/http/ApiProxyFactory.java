package com.galtenia.android.network.http;

import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.network.HttpClient;
import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.annotation._HTTP_PARAM;
import com.galtenia.android.network.http.annotation._HTTP_PARAM_HEADER;
import com.galtenia.android.network.http.annotation._HTTP_POST;
import com.galtenia.android.network.http.annotation._HTTP_URL;
import com.galtenia.android.network.http.annotation._HTTP_URL_SIGNATURE;
import com.galtenia.android.network.http.proxy.HttpParamConstants;
import com.galtenia.android.network.http.proxy.InvokeHeaderParams;
import com.galtenia.android.network.http.proxy.InvokeSignature;
import com.galtenia.android.network.util.JsonMapper;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Turns an annotated Api interface into HTTP calls: _HTTP_GET/_HTTP_POST choose the method,
 * _HTTP_URL the address, _HTTP_PARAM the request fields, _HTTP_PARAM_HEADER the class that
 * gives the headers and _HTTP_URL_SIGNATURE an optional signer. The reply is mapped to the
 * method's return type (CommonServerResponse) with JsonMapper. Any failure other than
 * InvokeException and ServerStatusException comes out as InvokeException: 1004 for a reply that
 * cannot be mapped, 1002 for a call that cannot be made up.
 */
public class ApiProxyFactory {

	/**
	 * System property holding a base such as "http://127.0.0.1:8080". When set, it replaces the
	 * scheme and host of every API URL (path and query are kept). Unset by default.
	 */
	public static final String API_BASE_PROPERTY = "galtenia.api.base";

	/**
	 * Used for encode, for decode and for the GET query string.
	 */
	private static final String CHARSET = "UTF-8";

	@SuppressWarnings("unchecked")
	public static <T> T getProxy(final Class<T> apiInterface) {
		return (T) Proxy.newProxyInstance(apiInterface.getClassLoader(),
				new Class<?>[] { apiInterface }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						// toString, equals and hashCode run on the handler itself and never become
						// HTTP calls.
						if (method.getDeclaringClass() == Object.class) {
							return method.invoke(this, args);
						}
						// The interface methods must declare InvokeException and
						// ServerStatusException, or a supertype, in throws; otherwise Proxy wraps
						// them in UndeclaredThrowableException.
						try {
							return call(apiInterface, method, args);
						} catch (InvokeException e) {
							throw e;
						} catch (ServerStatusException e) {
							throw e;
						} catch (Exception e) {
							throw new InvokeException(1002, e.toString(), e);
						}
					}
				});
	}

	/**
	 * Replaces scheme and host of url with the base named by API_BASE_PROPERTY, if any.
	 */
	private static String rebase(String url) {
		String base = System.getProperty(API_BASE_PROPERTY);
		if (StringUtil.isEmptyOrNull(base)) {
			return url;
		}
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return base + (path < 0 ? "" : url.substring(path));
	}

	@SuppressWarnings("unchecked")
	private static Object call(Class<?> api, Method method, Object[] args) throws Exception {
		_HTTP_URL httpUrl = annotation(api, method, _HTTP_URL.class);
		// The value "noUrl" counts the same as a missing annotation.
		if (httpUrl == null || "noUrl".equals(httpUrl.url())) {
			throw new InvokeException(1002, "no url for " + method.getName());
		}
		String url = rebase(httpUrl.url());

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		Map<String, File> files = new LinkedHashMap<String, File>();
		Annotation[][] paramAnnotations = method.getParameterAnnotations();
		// args is null for a method with no parameters.
		for (int i = 0; args != null && i < args.length; i++) {
			_HTTP_PARAM p = null;
			// If a parameter has several _HTTP_PARAM, the last one is used.
			for (Annotation a : paramAnnotations[i]) {
				if (a instanceof _HTTP_PARAM) {
					p = (_HTTP_PARAM) a;
				}
			}
			// Parameters without _HTTP_PARAM, and null arguments, are not sent at all.
			if (p == null || args[i] == null) {
				continue;
			}
			String name = p.value();
			if (HttpParamConstants.PARAM_TYPE_NAME_MAP.equals(name)) {
				// every key is sent once for each of its values (name[] style arrays)
				for (Map.Entry<String, List<String>> e : ((Map<String, List<String>>) args[i]).entrySet()) {
					for (String v : e.getValue()) {
						params.add(new BasicNameValuePair(e.getKey(), v));
					}
				}
			} else if (HttpParamConstants.PARAM_TYPE_NAME_FILE_TYPE_PIC.equals(name)
					|| HttpParamConstants.PARAM_TYPE_NAME_FILE_TYPE_VIDEO.equals(name)) {
				// key = multipart field name, value = the file
				files.putAll((Map<String, File>) args[i]);
			} else {
				String value = String.valueOf(args[i]);
				if ("encode".equals(p.encode())) {
					value = URLEncoder.encode(value, CHARSET);
				} else if ("decode".equals(p.encode())) {
					value = URLDecoder.decode(value, CHARSET);
				}
				params.add(new BasicNameValuePair(name, value));
				// paramsMap gets only plain fields, keeping the last value for each name; the
				// signer receives both lists.
				paramsMap.put(name, value);
			}
		}

		ArrayList<NameValuePair> headers = null;
		_HTTP_PARAM_HEADER header = annotation(api, method, _HTTP_PARAM_HEADER.class);
		if (header != null) {
			// A new instance for each call, so the class needs a no-argument constructor; if it
			// fails, the call fails with 1002.
			headers = ((InvokeHeaderParams) header.using().newInstance()).getHeaderParamsValue(false);
		}
		_HTTP_URL_SIGNATURE signature = annotation(api, method, _HTTP_URL_SIGNATURE.class);
		// Signs the fields collected so far. The signature field is added after, so it is not part
		// of its own input; the headers are never signed.
		if (signature != null) {
			InvokeSignature signer = (InvokeSignature) signature.using().newInstance();
			// The path comes from the rebased URL, so it is the path that is actually requested.
			params.add(new BasicNameValuePair(signer.getSignatureParamName(),
					signer.signature(signature, new URL(url).getPath(), params, paramsMap)));
		}

		String body;
		// Files are sent only by POST; a GET call leaves them out.
		if (annotation(api, method, _HTTP_POST.class) == null) {
			body = HttpClient.get(params.isEmpty() ? url
					: url + "?" + URLEncodedUtils.format(params, CHARSET), headers);
		} else if (files.isEmpty()) {
			body = HttpClient.post(url, params, headers);
		} else {
			body = HttpClient.postWithFilesUsingURLConnection(url, params, headers, files);
		}
		// An empty reply maps to null, not to a response object, so callers must handle null.
		if (StringUtil.isEmptyOrNull(body)) {
			return null;
		}
		try {
			// The return type must be a class JsonMapper can fill from the reply.
			return JsonMapper.json2pojo(body, method.getReturnType());
		} catch (Exception e) {
			throw new InvokeException(1004, e.toString(), e);
		}
	}

	/**
	 * The annotation on the method, else the one on the interface.
	 */
	private static <A extends Annotation> A annotation(Class<?> api, Method method, Class<A> type) {
		// An annotation on the method overrides the same one on the interface.
		A a = method.getAnnotation(type);
		return a != null ? a : api.getAnnotation(type);
	}
}
