/*
 * Describes one server call and turns it into a URL and a body. The constructor fixes the endpoint
 * from the numeric type, and callers then set the method and fill maps. Body params become a flat
 * JSON object in buildBody, query params are encoded onto the URL in getUrl, and plain params are
 * only stored for getParam. Maps are created on first put, so an unused map stays null and adds
 * nothing to the request.
 */
package com.draviza.mediation.response;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import lombok.SneakyThrows;

/**
 * Holds the URL, method and parameters of an API call.
 */
public class ApiRequest { 
	
	protected enum HttpMethod { GET, POST, PUT, DELETE };
	
	/**
	 * Endpoint selector: values 1 to 5 each append a path in buildUrl, and any other value leaves
	 * the bare base URL.
	 */
	private final int type;
	private final ResponseListener listener;
	private HttpMethod method;
	private Hashtable<String, Object> params = null;
	private StringBuilder url = null;
	private Hashtable<String, String> queryParams = null;
	private Hashtable<Object, Object> bodyParams = null;
	private String contentType = null;

    public ApiRequest( int type, ResponseListener listener) {
		this.type = type;
		this.listener = listener;
		buildUrl();
	}

	private void buildUrl() {
		url = new StringBuilder(System.getProperty("draviza.server", "https://sdk.mediation.example/admin"));
		switch (type) {
			case 1:
				url.append("/json/syncApp");
				break;

			case 3:
				url.append("/analytics/saveNetworkStats");
				break;
			case 2:
				url.append("/analytics/syncUserDevice");
				break;
			case 4:
				url.append("/analytics/loadAutoMediation");
				break;
			case 5:
				url.append("/analytics/getPluginPatch");
				break;

			default:
				break;

		}
		Log.d("ExampleStudio","SDK URL "+url);
	}

	@SneakyThrows
	private void appendQueryParams() {
		
		if( queryParams == null ) {
			return;
		}
		
		try {
			Enumeration<String> keys = queryParams.keys();
			url.append("/?");
			 
			String key;
			String value;
			while( keys.hasMoreElements() ) {
				key = keys.nextElement();
				value = queryParams.get(key);
				
				url.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));

				if( keys.hasMoreElements() ) {
					url.append('&');
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new NetworkException(e.getMessage());
		}
		
	}

	public int getType() {
		return this.type;
	}
	
	public Object getParam(String aKey) {
		if( params == null )
			return null;
		return params.get(aKey);
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}
	
	public void putBodyParam(Object aKey, Object aValue) {
		// Null values are dropped here because Hashtable rejects them with a NullPointerException.
		if( aValue == null ) {
			return;
		}

		if( bodyParams == null ) {
			bodyParams = new Hashtable<Object, Object>();
		}

		bodyParams.put(aKey, aValue);
	}
	public void putParam(String aKey, Object aValue) {
		if( params == null ) {
			params = new Hashtable<String, Object>();
		}

		params.put(aKey, aValue);
	}

	public ResponseListener getListener() {
		return this.listener;
	}
	
	public HttpMethod getMethod() {
		return this.method;
	}
	
	public String getUrl() {
		
		if( queryParams != null ) {
			appendQueryParams();
		}
		
		return this.url.toString();
	}
	
	/**
	 * With no body params it returns an empty string; otherwise pairs are written in Hashtable
	 * order, not in insertion order.
	 */
	public String buildBody() {
		if( bodyParams != null ) {
			StringBuilder postBuf = new StringBuilder();

			Enumeration<Object> postParams = bodyParams.keys();

			this.contentType = "application/json";

			Object key;
			Object value;
			String key_str;
			postBuf.append("{");

			while (postParams.hasMoreElements()) {
				key = postParams.nextElement();
				value = bodyParams.get(key);
				key_str = String.valueOf(key);

				if("stats".equals(key)) {
					continue; // stats are not sent in the body
				} else if ("adsQueueEventStats".equals(key) || "height".equals(key) || "width".equals(key)) {

					// These keys go in unquoted as raw JSON, e.g. width 320 gives "width":320 and
					// an events string "[...]" stays an array.
					postBuf.append("\"").append(key_str).append("\":").append(value);
				} else {

					// Any other value is quoted via String.valueOf, e.g. package "x" gives
					// "package":"x".
					postBuf.append("\"").append(key_str).append("\":\"").append(value).append("\"");
				}
				if( postParams.hasMoreElements() ) {
					postBuf.append(',');
				}
			}
			// Needed when "stats" is enumerated last: the pair before it already added a comma and
			// the skipped key adds nothing after it, so without this trim the object would end in
			// ",}". A body holding only "stats" yields "{}".
			if( postBuf.charAt(postBuf.length() - 1) == ',' ) {
				postBuf.setLength(postBuf.length() - 1);
			}

			postBuf.append("}");

			return postBuf.toString();
		} else {
			return "";
		}
	}
}
