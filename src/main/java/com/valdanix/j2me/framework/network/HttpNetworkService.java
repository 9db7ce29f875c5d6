/*
 * Performs the synchronous side of the network layer with Apache's DefaultHttpClient. serveObject
 * takes an HttpNetworkRequest, builds a GET, PUT or POST from its JsonWebServiceInfo with headers
 * from populateHeader, and returns the body bytes on HTTP 200. On other status codes it tells the
 * request's listener and returns null; on caught exceptions it returns the Exception instead of
 * throwing. doGet and doPost are standalone helpers that return the body as a String, and each
 * call creates its own client and shuts its connection manager down.
 */
package com.valdanix.j2me.framework.network;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.core.IRequest;
import com.valdanix.j2me.framework.core.IService;

import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpNetworkService implements IService {

	private static HttpNetworkService httpNetworkService;
	private static final String CONTENT_TYPE = "Content-Type";

	public HttpNetworkService() {
	    super();
    }

	/**
	 * Lazily creates one shared instance on the first call and returns it afterwards.
	 */
	public static HttpNetworkService getHttpNetworkService() {
		if (httpNetworkService == null)
			httpNetworkService = new HttpNetworkService();
		return httpNetworkService;
	}

	/**
	 * Adds a JSON Content-Type only when the table has nothing under that exact key, then copies
	 * every entry. Each addHeader call is wrapped, so one failing entry does not stop the rest.
	 */
	private void populateHeader(HttpMessage request, Hashtable header) {
		if (header.get(CONTENT_TYPE) == null) {
			request.addHeader(CONTENT_TYPE, "application/json");
		}

		if (!header.isEmpty()) {
			Enumeration keys = header.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) header.get(key);
				try {
					if (MMCApplication.getInstance().isDebugMode) {
						System.out.println("set key :" + key);
					}
					request.addHeader(key, value);
				} catch (Exception x) {
					x.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean serve(IRequest request) {
		// Callers must use serveObject; this boolean entry point always throws.
		throw new RuntimeException("Unsupported method");
	}

	/**
	 * The result comes in three kinds that callers must test for: a byte array on success, null
	 * after a non-200 status already reported to the listener, or an Exception for failures caught
	 * here, which are not reported to the listener.
	 */
	public Object serveObject(IRequest request) {
		if (!(request instanceof HttpNetworkRequest))
			return null;

		HttpNetworkRequest httpRequest = (HttpNetworkRequest) request;
		JsonWebServiceInfo info = httpRequest.info;
        // A URL given to the request's constructor takes precedence over info.serviceURL.
        String serviceUrl = httpRequest.getURL();
        if (serviceUrl == null) serviceUrl = info.serviceURL;
		String payload = null;
        if (info != null) payload = info.getJsonString();

		HttpClient httpclient = new DefaultHttpClient();
		try {
			if (MMCApplication.getInstance().isDebugMode) {
				System.out.println("serviceUrl " + serviceUrl + " payload:" + payload);
			}

			HttpResponse response;

			// Only an exact "GET" sends a GET, and it sends no payload. "PUT" builds a PUT and any
			// other value, including null, a POST, where a null payload is sent as an empty body.
			if (info != null && info.httpMethod != null && info.httpMethod.equals("GET")) {
				// GET METHOD
				HttpGet request1 = new HttpGet();
				populateHeader(request1, httpRequest.info.header);
				request1.setURI(new URI(serviceUrl));
				response = httpclient.execute(request1);
			} else {
			    
                // POST METHOD
				HttpEntityEnclosingRequestBase request1;
				if(info.httpMethod != null && info.httpMethod.equals("PUT")){
				    request1 = new HttpPut(serviceUrl);
				} else {
	                request1 = new HttpPost(serviceUrl);
				}
				populateHeader(request1, httpRequest.info.header);

				if (payload == null)
					payload = "";
				HttpEntity entity = new StringEntity(payload, "UTF-8");
				request1.setEntity(entity);
				response = httpclient.execute(request1);

			}

			int responseCode = response.getStatusLine().getStatusCode();
			// Any status but 200, including other 2xx codes, counts as failure. The body is parsed
			// as JSON and its Message field becomes the error text; if parsing or the lookup
			// fails, the raw body is used as the message.
			if (responseCode != org.apache.http.HttpStatus.SC_OK) {
				String errorStr = null;
				try {
					errorStr = EntityUtils.toString(response.getEntity());
					if (MMCApplication.getInstance().isDebugMode) {
						System.out.println("response code: " + responseCode + "  errorStr: " + errorStr);
                    }
					JSONObject jsObj = new JSONObject(errorStr);
					String errorMsg = jsObj.getString("Message");

					httpRequest.getNetworkListener().handleNetworkResult(new Exception(errorMsg));

				} catch (Exception e) {
					httpRequest.getNetworkListener().handleNetworkResult(new Exception(errorStr));
					e.printStackTrace();
				}

				httpclient.getConnectionManager().shutdown();
				return null;
			}

			byte[] bytes = EntityUtils.toByteArray(response.getEntity());

			if (MMCApplication.getInstance().isDebugMode) {
				System.out.println(" Response Code: " + responseCode + " response" + new String(bytes));
			}

			httpclient.getConnectionManager().shutdown();

			return bytes;
		} catch (UnknownHostException ue) {
			httpclient.getConnectionManager().shutdown();
			// An unknown host becomes a readable message naming the host, and the Exception is
			// returned rather than thrown.
			return new Exception("Cannot reach " + ue.getMessage() + ", please check your network connection.");

		} catch (SocketException se) {
			httpclient.getConnectionManager().shutdown();
			return new Exception(se.getMessage() + ", please check your network connection.");
		} catch (Exception e) {
			httpclient.getConnectionManager().shutdown();
			return e;
		}
	}

	/**
	 * Returns the body whatever the status code. Any exception is swallowed and null is returned,
	 * and the finally block shuts the client down on both paths.
	 */
	public static String doGet(String url, Map<String, String> headers) {

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet get = new HttpGet(url);

			if ((headers != null) && !headers.isEmpty()) {
				Set<Entry<String, String>> set = headers.entrySet();

				Entry<String, String> entry;
				for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
					entry = it.next();
					get.setHeader(entry.getKey(), entry.getValue());
				}
			}

			HttpResponse response = httpClient.execute(get);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return null;

	}

	/**
	 * Works like doGet but posts the form entity, and it logs exceptions before returning null.
	 */
	public static String doPost(String url, UrlEncodedFormEntity payLoad, Map<String, String> headers) {

		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);

			if (headers != null && !headers.isEmpty()) {
				Set<Entry<String, String>> set = headers.entrySet();

				Entry<String, String> entry;
				for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
					entry = it.next();
					post.setHeader(entry.getKey(), entry.getValue());
				}
			}

			post.setEntity(payLoad);
			HttpResponse response = httpClient.execute(post);
			return EntityUtils.toString(response.getEntity());
		} catch(Exception e) {
			System.out.println(" got exception in doPost: " + e.getMessage());
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}
}
