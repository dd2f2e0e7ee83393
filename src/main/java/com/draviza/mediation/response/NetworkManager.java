/*
 * Builds specific server requests and runs each one on a new thread. syncUserDevice and
 * requestAutoMediation fill an ApiRequest with body fields and stored params. executeInBackground
 * then executes it with HttpRequest and hands the resulting stream to the ResponseHandler
 * singleton, sending error replies to handleResponse and successes to dispatchResponse. Exceptions
 * during the call or while closing are logged, and they reach the listener only for type 2
 * requests.
 */
package com.draviza.mediation.response;

import android.util.Log;

import com.draviza.mediation.DraviZa;
import com.draviza.mediation.constants.AdFormat;
import com.draviza.mediation.constants.PlaceholderName;
import com.draviza.mediation.constants.StoreType;
import com.draviza.mediation.helper.Prefs;

import java.io.InputStream;

public class NetworkManager {
	
	public static String logTag = "info_NetworkManager";
	
	/**
	 * Method defined for execute request in background thread.
	 */
	private static void executeInBackground(final ApiRequest apiRequest, final ResponseListener listener) {
		// A fresh thread per call, so results arrive off the caller's thread and nothing here
		// limits how many requests run at once.
		Thread thread = new Thread(){
			@Override
			public void run() {
				HttpRequest httpRequest = new HttpRequest();
				try {
					httpRequest.execute(apiRequest);

					ResponseHandler responseHandler = ResponseHandler.getInstance();
					if (httpRequest.isErrorResponse()) {
						// The whole error body is read into memory and rewrapped as a new stream
						// before handling. A null error stream makes getInputStream throw here,
						// which lands in the catch below.
						final String errorBody = StreamUtils.streamToString(httpRequest.getInputStream());
						final InputStream errorStream = StreamUtils.stringToStream(errorBody);

						responseHandler.handleResponse(errorStream, apiRequest);
					} else {
						// The success stream is passed live, so the handler must finish reading it
						// before the finally block closes the connection.
						responseHandler.dispatchResponse(httpRequest.getInputStream(), apiRequest);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// only user sync requests (type 2) report failures to the listener
					if (apiRequest.getListener() != null
							&& apiRequest.getType() == 2) {
						// Failures are reported as an ApiResponse with code 1000, the exception
						// text as message and its message as description.
						apiRequest.getListener().onResponse(new ApiResponse(ex.toString(), 1000, ex.getMessage()));
					}
				} finally {
					try {
						// Runs after success or failure; errors while closing are reported the
						// same way as request errors.
						httpRequest.close();

					} catch (Exception ex) {
						ex.printStackTrace();
						if (apiRequest.getListener() != null
								&& apiRequest.getType() == 2) {
							apiRequest.getListener().onResponse(new ApiResponse(ex.toString(), 1000, ex.getMessage()));
						}
					}
				}
			}
		};
		
		thread.start();
	}


	/**
	 * The caller's type picks the endpoint in ApiRequest; the body carries app, device and stored
	 * session fields, with Prefs values defaulting to empty strings.
	 */
	public static void syncUserDevice(ResponseListener listener, int type, String totalEvents) {

		ApiRequest apiRequest = new ApiRequest(type, listener);
		apiRequest.setMethod(ApiRequest.HttpMethod.POST);
		apiRequest.putBodyParam("package", DraviZa.Instance().getBundleIdentifier());
		apiRequest.putBodyParam("uniqueDeviceID", DraviZa.Instance().getDeviceUniqueIdentifier());
		apiRequest.putBodyParam("store", DraviZa.Instance().platform.getValue());
		apiRequest.putBodyParam("gssdkVersion", "4.4.2");
		apiRequest.putBodyParam("sdkVersionID", "2055");
		apiRequest.putBodyParam("sdkVersion", "2055");
		apiRequest.putBodyParam("nativeApp", "1");
		apiRequest.putBodyParam("isPrefrJson",String.valueOf(AdStateTracker.getInstance().getPreferJson()));
		apiRequest.putBodyParam("appID", Prefs.getString("DraviZa_AppID", ""));
		apiRequest.putBodyParam("deviceID", Prefs.getString("DraviZa_DeviceID", ""));
		apiRequest.putBodyParam("region", Prefs.getString("DraviZa_Region", ""));
		apiRequest.putBodyParam("sessionToken",Prefs.getString("sessionToken",""));

		// An events string containing "[]" anywhere is left out of the body, e.g. "[]" is omitted
		// while "[{...}]" is sent unquoted as JSON; the stored param keeps it either way.
		if (!totalEvents.contains("[]")) {
			apiRequest.putBodyParam("adsQueueEventStats", totalEvents);
		} else {
			Log.d(logTag,"startSyncUserDevice, stats are empty");
		}
		apiRequest.putParam("adsQueueEventStats", totalEvents);
		NetworkManager.executeInBackground(apiRequest, listener);
	}

	public static void requestAutoMediation(String packageName,AdFormat adFormat,int sceneIndex,PlaceholderName placeholderName, ResponseListener listener) {

		// Type 4 selects the auto-mediation endpoint. The store is fixed here instead of being
		// taken from the instance's platform as syncUserDevice does, and the scene and ad type go
		// in the body as their values.
		ApiRequest apiRequest = new ApiRequest(4, listener);
		apiRequest.setMethod(ApiRequest.HttpMethod.POST);
		apiRequest.putBodyParam("package",packageName);
		apiRequest.putBodyParam("sdkVersion", "2055");
		apiRequest.putBodyParam("nativeApp", "1");
		apiRequest.putBodyParam("store", StoreType.Google.getValue());
		apiRequest.putBodyParam("sceneID", placeholderName.getValue());
		apiRequest.putBodyParam("adType", adFormat.getValue());
		// sceneIndex and the AdFormat object are not sent; they stay on the request for lookup
		// through getParam.
		apiRequest.putParam("sceneIndex",sceneIndex);
		apiRequest.putParam("adType", adFormat);
		NetworkManager.executeInBackground(apiRequest, listener);
	}
}
