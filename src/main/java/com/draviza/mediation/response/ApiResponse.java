/*
 * Holds a message, an error code and an error description, either given directly or parsed from a
 * server JSON object.
 */
package com.draviza.mediation.response;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Generic class representing the response as a callback
 * after API Request.
 */
public class ApiResponse {

	private String message;
	private int errorCode;
	private String errorDescription;
	
	public ApiResponse() {
		
	}
	public ApiResponse(String message, int errorCode, String errorDescription){
		this.message = message;
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}
	
	public String getMessage(){
		return message;
	}
	
	/**
	 * Reads exactly one object. The status, error and errorMessage fields all write message, with
	 * booleans stored as "true" or "false", so whichever comes last wins; missing fields leave
	 * errorCode 0 and the strings null.
	 */
	public ApiResponse(JsonReader jParser) throws IOException {
		jParser.beginObject();
		String name;
		while (jParser.hasNext()) {
			name = jParser.nextName();
			if("status".equals(name)) {
				message = jParser.nextBoolean() ? "true" : "false";

			} else if("error".equals(name)) {
				message = jParser.nextBoolean() ? "true" : "false";

			} else if("errorMessage".equals(name)) {
				message = jParser.nextString();
			} else if("errorCode".equals(name)) {
				errorCode = jParser.nextInt();

			} else if("errorDescription".equals(name)) {
				errorDescription = jParser.nextString();

			} else {
				// Unknown values are skipped so the reader stays positioned on the next name.
				jParser.skipValue();
			}
		}
		jParser.endObject();
    }
}
