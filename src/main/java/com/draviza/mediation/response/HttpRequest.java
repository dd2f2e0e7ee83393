/*
 * Sends one ApiRequest over HttpURLConnection and exposes the reply as a stream. For POST, execute
 * builds the JSON body, gzips and Base64-encodes it into an appJson form field, and signs the
 * method and last path segment with an HMAC-SHA256 HTTP signature sent in DATE and SIGNATURE
 * headers. It then sorts the status code into success, client error or other, and sets inputStream
 * and errorResponse, which the caller reads afterwards. close must follow to release the
 * connection and streams.
 */
package com.draviza.mediation.response;

import android.util.Base64;

import com.draviza.mediation.CALogManager;
import com.draviza.mediation.helper.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Signer;

/**
 * Class responsible for making Http Request for making Data over internet.
 */
class HttpRequest {
	
	URLConnection connection = null;
	OutputStream outputStream;
	/**
	 * Starts true, so any outcome that does not reach the 2xx branch, including codes outside 2xx
	 * and 4xx, counts as an error.
	 */
	private boolean errorResponse = true;
	InputStream inputStream = null;
	private final String tag = "t";
	private String date;
	/**
	 * Filled by signRequest and sent as the SIGNATURE header; date holds the matching DATE header
	 * value.
	 */
	private String security;
	private final String logTag = "info_Http";

	/**
	 * Throws instead of returning null, e.g. when a 4xx reply had no body so getErrorStream gave
	 * null, or when execute never set a stream.
	 */
	public InputStream getInputStream() {
		if (this.inputStream == null) {
			throw new NullPointerException("inputStream was null.");
		}
		return this.inputStream;
	}

	/**
	 * Gzips the bytes and Base64-encodes the result without line breaks so it can be URL-encoded
	 * into a form field. Any failure is wrapped in CompressionException.
	 */
	@SneakyThrows
	public String compressAndEncode(byte[] concatJsonData){

		ByteArrayOutputStream bos = null;
		GZIPOutputStream gs = null;
		try{

			bos = new ByteArrayOutputStream();
			gs = new GZIPOutputStream(bos);
			gs.write(concatJsonData);
			gs.flush();
			// Closing finishes the gzip stream and writes its trailer, so toByteArray below sees
			// complete data; the close in finally matters only when an earlier step threw.
			gs.close();

			byte[] compressed = bos.toByteArray();
			return Base64.encodeToString(compressed, Base64.NO_WRAP);
		}catch (Exception exception) {
			throw new CompressionException(exception);
		}finally {
			if( gs != null){
				try {
					gs.close();
				} catch (Exception e2) { }
			}
		}
	}
	
	/**
	 * Method handling the request.
	 */
	@SneakyThrows
	public void execute(ApiRequest apiRequest) {
		
		try {
			 
			URL url = new URI(apiRequest.getUrl()).toURL();

			this.connection = url.openConnection();
			// Only the connect phase is limited, to 3 seconds; no read timeout is set.
			this.connection.setConnectTimeout(3000);
			this.connection.setUseCaches(false);
			this.connection.setDoInput(true);
			this.connection.setAllowUserInteraction(false);
			// Path segments of the final URL; the last one becomes the signed request target, e.g.
			// ".../analytics/syncUserDevice" gives "/syncUserDevice".
			String[] parts = url.toString().split("/");


			((HttpURLConnection) connection).setRequestMethod(apiRequest.getMethod().name());
			
			if(apiRequest.getMethod() == ApiRequest.HttpMethod.POST) {
				
				String jsondata = apiRequest.buildBody();
				CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, "Request without compressed : " + jsondata);
				String eventData = compressAndEncode(jsondata.getBytes());
				String formBody = "appJson=" + URLEncoder.encode(eventData, "UTF-8");
				CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, eventData);
				String method = apiRequest.getMethod().name();
				// Signing must run before the DATE and SIGNATURE headers below are set, because it
				// fills the date and security fields they read.
				signRequest(method, "/"+parts[parts.length-1]);
				this.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				this.connection.setRequestProperty("Accept-Encoding", "gzip");
				this.connection.setRequestProperty("Content-Encoding", "gzip");
				this.connection.setRequestProperty("DATE", date);
				this.connection.setRequestProperty("SIGNATURE", security);
				this.connection.setDoOutput(true);
				// All request properties must be set before getOutputStream, which starts the
				// request.
				this.outputStream = this.connection.getOutputStream();
				
				this.outputStream.write(formBody.getBytes());
				
				this.outputStream.close();
			}
			
			this.connection.connect();
			int responseCode = ((HttpURLConnection) connection).getResponseCode();

			if (responseCode >= 200 && responseCode < 300 ) {

				CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "responseRecieved", "contentType is = " + this.connection.getContentEncoding());
				// The body is gunzipped when Content-Encoding is gzip or the literal "binary/octet
				// stream"; any other value passes the raw stream through.
				if("gzip".equals(this.connection.getContentEncoding()) || "binary/octet stream".equals(this.connection.getContentEncoding())) {
					long contentSize = this.connection.getContentLength();
					CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), "responseRecieved", "content length is =" + contentSize);
					this.inputStream = new GZIPInputStream(this.connection.getInputStream());

				}else{

					this.inputStream = connection.getInputStream();
					CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, "Response is not compressed ");
				}

				errorResponse = false;
			}else if(responseCode>=400 && responseCode<500){
				// 4xx bodies are handed over as they are; the stream is null when the server sent
				// no error body.
				this.inputStream = ((HttpURLConnection) connection).getErrorStream();
				errorResponse = true;
			}else{

				this.inputStream = ((HttpURLConnection) connection).getErrorStream();
				// Other codes yield a synthetic body that starts with the status, e.g. 503 with
				// body "down" becomes "503 : down", or just "503" when there is no error stream;
				// errorResponse is not changed here.
				this.inputStream = this.inputStream != null ? StreamUtils.stringToStream(responseCode+" : "+StreamUtils.streamToString(this.inputStream)):StreamUtils.stringToStream(""+responseCode);
			}


		} catch (URISyntaxException e) {
			// These catches only rethrow; @SneakyThrows lets the checked exceptions leave execute
			// undeclared, to be caught by the caller.
			throw e;
		} catch (MalformedURLException e) {
			throw e;
		} catch (ProtocolException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 *
	 * @param method //Use POST,Get to call post/get method
	 * @param url //url which call to post/get
	 */
	public void signRequest(String method, String url){
		// Hard coded secret key
		String secret= "s" + NetworkException.KEY_FRAGMENT + "cret";
		// Signs the request target and a Date header as an HTTP signature with key id "pda" over
		// "(request-target)" and "date". On success date and security hold the header values; on
		// failure it only logs, and both keep their previous values.
		Date now = new Date();
		String datePattern = "EEE, dd MMM yyyy HH:mm:ss zzz";
		// Locale.US keeps day and month names in English, so the header does not depend on the
		// device locale.
		SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.US);
		String dateOnly = format.format(now);
		// Create the signature
		Signature signature = new Signature("pda", "hmac-sha256", null, "(request-target)", "date");

		// Calculate the digest and signature
		final Key key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
		final Signer signer = new Signer(key, signature);

		Map<String,String> headers = new HashMap<>();
		headers.put("Date",dateOnly);
		try {
			final Signature signed = signer.sign(method, url, headers);
			// The library's string form starts with "Signature ", which is dropped so the header
			// carries only the parameter list.
			String finalSignature = signed.toString().replace("Signature ","");
			this.date = dateOnly;
			this.security = finalSignature;

			CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, "Method name : " + url + " Date " + date + "Security " + security);
		} catch (Exception ex) {
			CALogManager.Instance().Log(CALogManager.LogType.INFO, getClass().getSimpleName(), DeviceUtils.getMethodName(), logTag, "Exception while creating security : Method name : " + url + " Date " + date + "Security " + security);
		}
	}

	/**
	 * On request closure it disconnects the connection
	 * and closes the streams.
	 * 
	 * @throws IOException
	 *             if I/O exception occurs.
	 */
	public void close() throws IOException {
		// Steps run in order, and if one close throws, the later ones are skipped. Each field is
		// nulled, so a second call after a full close does nothing.
		if (this.outputStream != null) {
			this.outputStream.close();
			this.outputStream = null;
		}
		if (this.connection != null) {
			((HttpURLConnection)this.connection).disconnect();
			this.connection = null;
		}
		if (this.inputStream != null) {
		    this.inputStream.close();
		    this.inputStream = null;
        }
	}

	/**
	 * on request closure if errorResponse == true then there is some error on
	 * request handling else false.
	 * 
	 * @return boolean
	 */
	public boolean isErrorResponse() {
		return this.errorResponse;
	}



}
