/*
 * Wraps one shared Apache DefaultHttpClient, built once when the class loads, to send GET
 * requests, form-encoded POST requests and image downloads, and uses HttpURLConnection for
 * multipart file uploads. Callers pass headers as name/value pairs, and an entry named Cookie
 * holds cookies joined by the split marker, of which only phpsessid and rememberme are kept.
 * Set-Cookie values from Apache responses are joined with the same marker into the static mCookie,
 * so getCookie can hand them back as the next call's Cookie entry. In the Apache paths, statuses
 * other than 200, 201 and 202 become ServerStatusException, and transport failures become
 * InvokeException with a numeric code. All state is static, so every thread shares one client, one
 * cookie store and one mCookie.
 */
package com.galtenia.android.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galtenia.android.common.util.LogUtil;
import com.galtenia.android.common.util.StringUtil;
import com.galtenia.android.network.exception.InvokeException;
import com.galtenia.android.network.exception.ServerStatusException;
import com.galtenia.android.network.http.entity.GzipDecompressingEntity;


import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClient{
    private static final String TAG = "HttpClient";
	private static final String CHARSET = "UTF-8";
	private static final int NUM_RETRIES = 2;
	
    /**
     * Shared by every caller; the cookie-bearing get and post calls replace its cookie store,
     * which then applies to later requests from any thread.
     */
    private static DefaultHttpClient mHttpClient;
    /**
     * Null until a response carries Set-Cookie; then holds name=value pairs, each followed by the
     * split marker, e.g. "phpsessid=ab12<cookie_split>".
     */
    private static String mCookie;
    
    /**
     * Lower case on purpose: incoming cookie names are lower-cased before they are compared with
     * this and the rememberme name.
     */
    private static String _COOKIE_PHPSESSID = "phpsessid";
    private static String _COOKIE_REMEMBERME = "rememberme";
    
    /**
     * Splits the incoming Cookie value and joins saved Set-Cookie pairs, so mCookie can be passed
     * straight back as a Cookie header entry.
     */
    private static final String _COOKIE_SPLIT = "<cookie_split>";
    private static final String _KEY_COOKIE = "Cookie";
    private static final String LOG_TAG = "http_client_log";
    
    static{
        // Runs once, on class load, so mHttpClient is ready before any static request method can
        // run.
        init();
    }
    
    public static String getCookie(){
    	return mCookie;
    }

    /**
     * Registers plain http on port 80 and SSL on 443, then sets HTTP/1.1, UTF-8 content, an 8 s
     * connect timeout and a 15 s socket read timeout.
     */
    private static void init() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams params = new BasicHttpParams();
        String userAgent = "galtenia/android";
        HttpProtocolParams.setUserAgent(params, userAgent);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        HttpConnectionParams.setConnectionTimeout(params, 8000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        // With expect-continue off, POST bodies go out at once instead of waiting for a 100
        // Continue reply.
        params.setBooleanParameter("http.protocol.expect-continue", false);
        // A pooled, thread-safe manager is needed because the single static client serves
        // concurrent callers.
        ThreadSafeClientConnManager connMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
        mHttpClient = new DefaultHttpClient(connMgr, params);

        //request gzip-compressed responses and decompress them on arrival
        mHttpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
                // A caller-supplied Accept-Encoding is left in place, so a request can opt out of
                // gzip.
                if(!request.containsHeader("Accept-Encoding")){
                    request.addHeader("Accept-Encoding", "gzip");
                }
            }
        });
        mHttpClient.addResponseInterceptor(new HttpResponseInterceptor() {
            @Override
            public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {
                HttpEntity entity = response.getEntity();
                // A response with no body (204, 304) has no entity; the gzip wrapper is applied
                // only when the Content-Encoding lists gzip.
                Header ceheader = entity == null ? null : entity.getContentEncoding();
                if (ceheader != null) {
                    HeaderElement[] codecs = ceheader.getElements();
                    for (int i = 0; i < codecs.length; i++) {
                        if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                            response.setEntity(
                                    new GzipDecompressingEntity(response.getEntity()));
                            // Stops after the first gzip match so the entity is wrapped only once,
                            // even if gzip is listed twice.
                            return;
                        }
                    }
                }
            }
        });
    }
    
    /***********************
	 * name   ： get
	 * params : 
	 *    url        String              url
	 *    reqHeader  ArrayList<NameValuePair>  
	 *               Set the request header,if reqHeader contains a key "Cookie",it will be set specially 
     * return   : String
     ***********************/
    public static String get(String url,ArrayList<NameValuePair> reqHeader) 
    		throws ServerStatusException,InvokeException {
    	// Gives headers from reqHeader to the request. The Cookie entry is taken apart and only
    	// phpsessid and rememberme are kept. Saves any Set-Cookie values to mCookie and returns
    	// the body as UTF-8, or null when there is none.
    	LogUtil.d(TAG, "get:" + url);
    	String retString;
    	try{
    		HttpGet request = new HttpGet(url);
    		// With null headers no Cookie handling runs, so the client keeps whatever cookie store
    		// an earlier call set.
    		if(reqHeader != null){
    			StringBuilder mLogHeaderData = new StringBuilder();
    			String cacheCookieValue = "";
    			for(NameValuePair nvp : reqHeader){
    				if(nvp.getName().equals(_KEY_COOKIE)){
    					// Example: "PHPSESSID=ab<cookie_split>foo=1<cookie_split>rememberme=x"
    					// gives "PHPSESSID=ab;rememberme=x;" and a store with both cookies; foo is
    					// dropped.
    					String[] cookies = nvp.getValue().split(_COOKIE_SPLIT);
    					String cookieValue = "";
    					CookieStore cookieStore = new BasicCookieStore(); 
    					for(String cookie:cookies){
    						if(!StringUtil.isEmptyOrNull(cookie)){
    							int cookieSplit = cookie.indexOf("=");
    							// A value above zero skips entries with no '=' and entries with an
    							// empty name such as "=x".
    							if(cookieSplit >0){
    								// Only the name is lower-cased, so names match
    								// case-insensitively; the stored cookie values keep
    								// their case, the same as in the raw Cookie header
    								// below.
    								String cookieKey = cookie.substring(0, cookieSplit).toLowerCase();
    								// The value is everything after the first '=', so a value that
    								// itself contains '=' stays whole.
    								String cookieV = cookie.substring(cookieSplit+1,cookie.length());
    								if(cookieKey.equals(_COOKIE_PHPSESSID)){
	    								BasicClientCookie cookieItem = new BasicClientCookie(_COOKIE_PHPSESSID, cookieV); 
	    								cookieItem.setPath("/");
	    								cookieStore.addCookie(cookieItem);
	    								cookieValue += cookie + ";";  
	    							}else if(cookieKey.equals(_COOKIE_REMEMBERME)){
	    								BasicClientCookie cookieItem = new BasicClientCookie(_COOKIE_REMEMBERME, cookieV); 
	    								cookieItem.setPath("/");
	    								cookieStore.addCookie(cookieItem); 
	    								cookieValue += cookie + ";";
	    							}
    							}
    						}
    					}
    					// If several Cookie entries are passed, the last one decides both the
    					// header value and the cookie store.
    					cacheCookieValue = cookieValue;
    					LogUtil.d(LOG_TAG, "post header:"+ _KEY_COOKIE);
    					mLogHeaderData.append("post header:"+ _KEY_COOKIE + "," + cookieValue + "\r\n");
    					// Replaces the store on the shared client, not just for this request.
    					mHttpClient.setCookieStore(cookieStore);
    				}else{
    		    		// addHeader appends, so repeated names produce separate header lines
    		    		// rather than replacing one another.
    		    		request.addHeader(nvp.getName(), nvp.getValue());
    		    		LogUtil.d(LOG_TAG, "get header:"+ nvp.getName() + "," + nvp.getValue());
    		    		mLogHeaderData.append("get header:"+ nvp.getName() + "," + nvp.getValue() + "\r\n");
    				}
	    		}
	    		// The Cookie header is added whenever reqHeader is non-null, even with no Cookie
	    		// entry; in that case its value is the empty string.
	    		request.addHeader(_KEY_COOKIE, cacheCookieValue);
    		}
    		HttpResponse response = mHttpClient.execute(request);
    		// Only the part before the first ';' of each Set-Cookie is kept; "phpsessid=ab12;
    		// path=/; HttpOnly" becomes "phpsessid=ab12<cookie_split>".
    		Header[] headers = response.getHeaders("Set-Cookie");//save cookie
    		if (headers != null && headers.length > 0) {
				String headersStr = "";
				for (Header header : headers) {
					String cookieValue = header.getValue();
					String[] cookieValues = cookieValue.split(";");
					if (cookieValues != null && cookieValues.length > 0
							&& !StringUtil.isEmptyOrNull(String
									.valueOf(cookieValues[0]))) {
						headersStr += cookieValues[0] + _COOKIE_SPLIT;
					}
				}
				// Responses from URLs containing "config" leave mCookie unchanged; any other
				// response overwrites it whole, so cookies it doesn't set are dropped.
				if(!url.contains("config")){
					mCookie = headersStr;
				}
				LogUtil.d(LOG_TAG, "mCookie received");
			}
    		// The status is checked only after cookies are saved, so an error response still
    		// updates mCookie.
    		int statusCode = response.getStatusLine().getStatusCode();
			if ((statusCode != HttpStatus.SC_OK)
					&& (statusCode != HttpStatus.SC_CREATED)
					&& (statusCode != HttpStatus.SC_ACCEPTED)) {
				HttpEntity resEntity = response.getEntity();
				// The error body, decoded as UTF-8, travels inside the exception for the caller to
				// inspect.
				throw new ServerStatusException(response.getStatusLine()
						.getStatusCode(), resEntity == null ? null : EntityUtils.toString(resEntity,
						CHARSET));
			}
			HttpEntity resEntity = response.getEntity();
			if (resEntity == null) {
				retString = null;
			} else {
				retString = EntityUtils.toString(resEntity, CHARSET);
			}
    	}catch(ClientProtocolException cpe){
    		LogUtil.e(TAG, cpe.toString(), cpe);
    		throw new InvokeException(1001,cpe.toString(),cpe);
    	}catch(IOException ioe){
    		LogUtil.e(TAG, ioe.toString(), ioe);
    		throw new InvokeException(1000,ioe.toString(),ioe);
    	}
    	LogUtil.d(TAG, "response:" + retString);
    	return retString;
    }
    
    /**
     * Handles headers like get, but adds a Cookie header only for a Cookie entry, sends reqParams
     * as a UTF-8 form body, and leaves mCookie alone when the URL contains "check_version".
     */
    public static String post(String url,ArrayList<NameValuePair> reqParams,ArrayList<NameValuePair> reqHeader) 
    		throws InvokeException,ServerStatusException {
    	String retString;
    	try{
    		HttpPost request = new HttpPost(url);
    		if(reqHeader != null){
    			for(NameValuePair nvp : reqHeader){
    				if(nvp.getName().equals(_KEY_COOKIE)){
    					String[] cookies = nvp.getValue().split(_COOKIE_SPLIT);
    					String cookieValue = "";
    					CookieStore cookieStore = new BasicCookieStore(); 
    					for(String cookie:cookies){
    						if(!StringUtil.isEmptyOrNull(cookie)){
    							int cookieSplit = cookie.indexOf("=");
    							if(cookieSplit >0){
    								String cookieKey = cookie.substring(0, cookieSplit).toLowerCase();
    								String cookieV = cookie.substring(cookieSplit+1,cookie.length());
    								if(cookieKey.equals(_COOKIE_PHPSESSID)){
	    								BasicClientCookie cookieItem = new BasicClientCookie(_COOKIE_PHPSESSID, cookieV); 
	    								cookieItem.setPath("/");
	    								cookieStore.addCookie(cookieItem);
	    								cookieValue += cookie+";";
	    							}else if(cookieKey.equals(_COOKIE_REMEMBERME)){
	    								BasicClientCookie cookieItem = new BasicClientCookie(_COOKIE_REMEMBERME, cookieV); 
	    								cookieItem.setPath("/");
	    								cookieStore.addCookie(cookieItem); 
	    								cookieValue += cookie+";";
	    							}
    							}
    						}
    					}
    					mHttpClient.setCookieStore(cookieStore);
    					// Added once per Cookie entry, so several entries give several Cookie
    					// header lines.
    					request.addHeader(_KEY_COOKIE, cookieValue);
    					LogUtil.d(LOG_TAG, "post header:"+ _KEY_COOKIE);
    				}else{
    		    		request.addHeader(nvp.getName(), nvp.getValue());
    		    		LogUtil.d(LOG_TAG, "get header:"+ nvp.getName() + "," + nvp.getValue());
    				}
    			}
    		}
    		// Each pair is URL-encoded in UTF-8 as name=value and the pairs are joined with '&';
    		// an empty list sends an empty body.
    		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(reqParams, CHARSET);
			request.setEntity(entity);
			HttpResponse response = mHttpClient.execute(request);
			Header[] headers = response.getHeaders("Set-Cookie");//save cookie
			if (headers != null && headers.length > 0) {
				String headersStr = "";
				for (Header header : headers) {
					String cookieValue = header.getValue();
					String[] cookieValues = cookieValue.split(";");
					if (cookieValues != null && cookieValues.length > 0
							&& !StringUtil.isEmptyOrNull(String
									.valueOf(cookieValues[0]))) {
						headersStr += cookieValues[0] + _COOKIE_SPLIT;
					}
				}
				if(!url.contains("check_version")){
					mCookie = headersStr;
				}
				LogUtil.d(LOG_TAG, "mCookie received");
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if ((statusCode != HttpStatus.SC_OK)
					&& (statusCode != HttpStatus.SC_CREATED)
					&& (statusCode != HttpStatus.SC_ACCEPTED)) {
				HttpEntity resEntity = response.getEntity();
				throw new ServerStatusException(response.getStatusLine()
						.getStatusCode(), resEntity == null ? null : EntityUtils.toString(resEntity,
						CHARSET));
			}
			HttpEntity resEntity = response.getEntity();
			if (resEntity == null) {
				retString = null;
			} else {
				retString = EntityUtils.toString(resEntity, CHARSET);
			}
    	}catch(UnsupportedEncodingException e){
    		LogUtil.e(TAG, e.toString(), e);
    		throw new InvokeException(1001,e.toString(),e);
    	}catch(ClientProtocolException e){
    		LogUtil.e(TAG, e.toString(), e);
    		throw new InvokeException(1001,e.toString(),e);
    	}catch(IOException e){
    		LogUtil.e(TAG, e.toString(), e);
    		throw new InvokeException(1000,e.toString(),e);
    	}catch(ParseException e){
    		LogUtil.e(TAG, e.toString(), e);
    		throw new InvokeException(1003,e.toString(),e);
    	}
       	LogUtil.d(TAG, "response:" + retString);
       	return retString;
    }
    
    public static String put(String url,HashMap<String,String> map){
    	return "";
    }
    
    public static String delete(String url){
    	return "";
    }
    
    /**
     * Sends a plain GET with no caller headers and does not read or save Set-Cookie, applies the
     * same status rule, then decodes the body into a Bitmap.
     */
    public static Bitmap getImageFromUrl(String imgUrl,int inSampleSize) 
    		throws ServerStatusException,InvokeException {
		Bitmap bitmap = null;
		int cnt = 0;
		try{
			if(cnt < NUM_RETRIES){ 
				HttpGet request = new HttpGet(imgUrl);
				HttpResponse response = mHttpClient.execute(request);	    		
				int statusCode = response.getStatusLine().getStatusCode();
				if ((statusCode != HttpStatus.SC_OK)
						&& (statusCode != HttpStatus.SC_CREATED)
						&& (statusCode != HttpStatus.SC_ACCEPTED)) {
					HttpEntity resEntity = response.getEntity();
					throw new ServerStatusException(response.getStatusLine().getStatusCode(),
							resEntity == null ? null : EntityUtils.toString(resEntity, CHARSET));
				}
				HttpEntity resEntity = response.getEntity();
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Values 1 to 9 pass through; e.g. 4 decodes a quarter of the width and
					// height, a sixteenth of the pixels. Anything else becomes 0, which
					// BitmapFactory treats as 1, full size.
					if (inSampleSize > 0 && inSampleSize < 10) {
						options.inSampleSize = inSampleSize;
					} else {
						options.inSampleSize = 0;
					}
					InputStream inputStream = resEntity.getContent();
					// The wrapper makes skip calls from the decoder advance fully instead of
					// stopping early.
					FlushedInputStream flushInputStream = new FlushedInputStream(
							inputStream);
					// decodeStream returns null for data it can't decode, and the method then
					// returns null.
					bitmap = BitmapFactory.decodeStream(flushInputStream, null, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// reads what the decoder left, so the pooled connection goes back to the pool
				resEntity.consumeContent();
			} 
		}catch(ClientProtocolException cpe){
    		LogUtil.e(TAG, cpe.toString(), cpe);
    		throw new InvokeException(1001,cpe.toString(),cpe);
    	}catch(IOException ioe){
    		LogUtil.e(TAG, ioe.toString(), ioe);
    		throw new InvokeException(1000,ioe.toString(),ioe);
    	}
		return bitmap; 
    }
    
    public static String postWithFileUsingHttpClient(String actionUrl, ArrayList<NameValuePair> params, Map<String, File> files){
    	return null;
    }
    
    /***********************
	 * name   ： postWithFilesUsingURLConnection
	 * params : 
     *    String actionUrl   
     *    ArrayList<NameValuePair> params
     *    ArrayList<NameValuePair> headerParams
     *    Map<String, File> files
     * function : posts params and files as multipart/form-data
     * return   : String
     ***********************/
    public static String postWithFilesUsingURLConnection(String actionUrl, ArrayList<NameValuePair> params,ArrayList<NameValuePair> headerParams,
			Map<String, File> files) throws InvokeException {
		// Declared outside the try so the finally block can disconnect on every exit, including
		// the missing-file exception.
		HttpURLConnection conn = null;
		try {
			// A fresh random boundary per call; each part starts with "--" plus the boundary, and
			// the body ends with "--", the boundary and "--".
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINEND = "\r\n";
			String MULTIPART_FROM_DATA = "multipart/form-data";
			LogUtil.d(LOG_TAG, "post file:new URL");
			URL uri = new URL(actionUrl);
			conn = (HttpURLConnection) uri.openConnection();
			LogUtil.d(LOG_TAG, "post file:openConnection");
			// Only a 30 s read timeout is set here; the connect timeout keeps the
			// HttpURLConnection default.
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			LogUtil.d(LOG_TAG, "post file: set post");
			conn.setDoInput(true);
			LogUtil.d(LOG_TAG, "post file: setDoInput");
			conn.setDoOutput(true);
			LogUtil.d(LOG_TAG, "post file: setDoOutput");
			conn.setUseCaches(false);
			
			// header
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8"); // charset
			// contentType
			conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA + ";" + "boundary=" + BOUNDARY);
			LogUtil.d(LOG_TAG, "post file: set Content-Type");
			// Cookie filtering matches get and post, but only the header string is built; no
			// cookie store is involved.
			if (headerParams != null) {
				for (NameValuePair nvp : headerParams) {
					if(nvp.getName().equals(_KEY_COOKIE)){
						String cookieValue = "";
						String[] cookies = nvp.getValue().split(_COOKIE_SPLIT);
						for(String cookie:cookies){
							if(!StringUtil.isEmptyOrNull(cookie)){
								int cookieSplit = cookie.indexOf("=");
								if(cookieSplit >0){
									String cookieKey = cookie.substring(0, cookieSplit).toLowerCase();
									 if(cookieKey.equals(_COOKIE_PHPSESSID)|| cookieKey.equals(_COOKIE_REMEMBERME)){
			    						 cookieValue += cookie+";";
			    						 
									 }
								}
							}
						}
						// setRequestProperty replaces any earlier value, so with several Cookie
						// entries the last one wins.
						conn.setRequestProperty(_KEY_COOKIE, cookieValue);
						LogUtil.d(LOG_TAG, "postWithFilesUsingURLConnection header:"+ _KEY_COOKIE);
					}else{
			    		conn.setRequestProperty(nvp.getName(), nvp.getValue());
			    		LogUtil.d(LOG_TAG, "postWithFilesUsingURLConnection header:"+ nvp.getName() + "," + nvp.getValue());
					}
				}
			}
			StringBuilder sb = new StringBuilder();
			// params
			for (NameValuePair nameValuePair : params) {
				sb.append(PREFIX);
				sb.append(BOUNDARY);
				sb.append(LINEND);
				sb.append("Content-Disposition: form-data; name=\""
						+ nameValuePair.getName() + "\"" + LINEND);
				sb.append(LINEND);
				sb.append(nameValuePair.getValue());
				sb.append(LINEND);
				LogUtil.d(LOG_TAG, "post file params:" + nameValuePair.getName() + "," + nameValuePair.getValue());
			}
			LogUtil.d(LOG_TAG, "post data:" + sb.toString());
			DataOutputStream outStream = new DataOutputStream( conn.getOutputStream());
			// getBytes() uses the platform default charset, which is UTF-8 on Android.
			outStream.write(sb.toString().getBytes());
			LogUtil.d(LOG_TAG, "post file: outStream");
			int num = 0;
			// filesList
			if(files != null) {
				Iterator<Map.Entry<String,File>> iterator = files.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, File> file =  iterator.next();
					num++;
					// Entries with a null name or file are skipped without error.
					if ((file.getKey() != null) && (file.getValue() != null)) {
						File upfile = file.getValue();
						if (!upfile.exists()) {
							// InvokeException is not an IOException, so it passes the catch below
							// unchanged and leaves with code 1008.
							throw new InvokeException(1008,"The file to upload is not found.");
						}
						StringBuilder sb1 = new StringBuilder();
						sb1.append(PREFIX);
						sb1.append(BOUNDARY);
						sb1.append(LINEND);
						sb1.append("Content-Disposition: form-data; name=\""  + file.getKey() + "\"; filename=\"" + upfile.getName() + "\"" + LINEND);
						// Every file part is labelled image/jpeg, whatever the file holds.
						sb1.append("Content-Type: image/jpeg " + LINEND); 														   
						sb1.append(LINEND);
						outStream.write(sb1.toString().getBytes());
						LogUtil.d(LOG_TAG, "post data:" + sb1.toString());
						LogUtil.d(LOG_TAG, "post file: new FileInputStream");
						InputStream is = new FileInputStream(upfile);	
						byte[] buffer = new byte[1024];
						int len = 0;
						// Copies the file in 1 KB chunks straight into the request body after its
						// part header.
						while ((len = is.read(buffer)) != -1) {
							outStream.write(buffer, 0, len);
							LogUtil.d(LOG_TAG, "post data:" + buffer.toString());
						}
						outStream.write(LINEND.getBytes());	
						LogUtil.d(LOG_TAG, "post data:" + LINEND.getBytes());
						is.close();
						LogUtil.d(LOG_TAG, "post file: is.close();");
					}
				}
			}
			// end
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
			outStream.write(end_data);
			LogUtil.d(LOG_TAG, "post data:" + PREFIX + BOUNDARY + PREFIX + LINEND);
			outStream.flush();
			LogUtil.d(LOG_TAG, "post file: outStream.flush()");
			// get response
			int res = conn.getResponseCode();
			LogUtil.d(LOG_TAG, "post file: getResponseCode " + res);
			// For statuses of 400 and above, getInputStream throws an IOException, which is mapped
			// to 1005 below.
			InputStream in = new BufferedInputStream(conn.getInputStream());	
			LogUtil.d(LOG_TAG, "post file: BufferedInputStream");
			StringBuilder sb2 = new StringBuilder("");
			// The body is read only on 200, with each line given a trailing "\n"; other statuses
			// under 400 return an empty string.
			if (res == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"),8192);
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb2.append(line + "\n");
				}	
				reader.close();
			}
			outStream.close();
			
			return sb2.toString();
		} catch (IOException e) {
			e.printStackTrace();
			throw new InvokeException(1005,"IO Exception",e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
    
    /**
     * Changes only skip; reads pass straight through to the wrapped stream.
     */
    private static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				// When skip makes no progress, reading one byte tells end-of-stream (-1) apart
				// from a stalled skip, and the byte read counts as one skipped. Example: n=10,
				// skip gives 4, then 0, a read adds 1, then skip gives 5, for 10 in total.
				if (bytesSkipped == 0L) {
					int b = read();
					if (b < 0) {
						break; 
					} else {
						bytesSkipped = 1; 
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
