/*
 * Holds the Vortex connection state. obtainEnviroment asks a config service, chosen by the
 * customer id's prefix, for the Fuji, Harmony and Operations base URIs and saves the customer id
 * in shared preferences. login then posts credentials through the Fuji client and keeps the
 * returned session ticket and employee id. Login depends on obtainEnviroment having succeeded
 * first, because the Fuji client is built from the Fuji URI set there. Results reach callers only
 * through the ILoginResponseHandler, where a null error means success.
 */
package com.welvatia.mf.androidframework.networking.vortex;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.welvatia.mf.androidframework.application.MainApplication;
import com.welvatia.mf.androidframework.login.ILoginResponseHandler;
import com.welvatia.mf.androidframework.networking.HttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* The VortexAccount class allows the application to
* connect to the Vortex services. This class contains URI's that 
* found by using customer id. All calls to login to Vortex can be done
* here.
*
*/
public class VortexAccount {

	private static final String customerIdKey = "vortex.customerId";

	/**
	 * Read when the account is constructed, so MainApplication must already have an app context;
	 * the customer id is the only value persisted here.
	 */
	private SharedPreferences preferences = MainApplication.getAppContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

	/**
	 * Null until obtainEnviroment succeeds; these URIs live only in memory, so a new process must
	 * fetch them again.
	 */
	private Uri fujiUri;
	private Uri harmonyUri;
	private Uri operationsUri;
	
	/**
	 * Set only by a successful login, and empty strings if LogInResult lacks these keys, since
	 * optString defaults to an empty string.
	 */
	private String sessionId;
	private String userId;

	public VortexAccount() {}

	public Uri getHarmonyUri() {
		return harmonyUri;
	}

	public Uri getFujiUri() {
		return fujiUri;
	}
	
	public Uri getOperationsUri() {
		return operationsUri;
	}

	public String getSessionId() {
		return sessionId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	/**
	 * Strips the environment prefix from the stored id, e.g. "stage_42" gives "42".
	 */
	public String getCustomerId() {
		return baseCustomerId(getRawCustomerId());
	}
	
	public String getRawCustomerId() {
		// The raw id keeps its prefix, so passing it back to obtainEnviroment selects the same
		// config service again.
		return preferences.getString(customerIdKey, null);
	}

	private void setRawCustomerId(String customerId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(customerIdKey, customerId);
		// commit writes synchronously, so the id is saved before the URIs are parsed below.
		editor.commit();
	}

	public void obtainEnviroment(final String customerId, final ILoginResponseHandler handler) {
		HttpClient restClient = new HttpClient(configURL(customerId));
		restClient.addHeader("Accept", "application/json");

		// The request path is the unprefixed id, appended to the config base URI that the prefix
		// chose.
		restClient.get(baseCustomerId(customerId), new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject json) {
				// Stored only on a successful response, so a failed lookup leaves the previously
				// saved id in place.
				setRawCustomerId(customerId);

				try {
					fujiUri = Uri.parse(json.optString("Fuji"));
					harmonyUri = Uri.parse(json.optString("Harmony"));
					operationsUri = Uri.parse(json.optString("Operations"));
				} catch (NullPointerException e) {
					Exception error = new Exception("Config service did not return a valid environment", e);
					handler.operationComplete(error);
					return;
				}
				handler.operationComplete(null);
			}

			@Override
			public void onFailure(Throwable t, JSONObject json) {
				fail(t);
			}

			@Override
			public void onFailure(Throwable t, JSONArray json) {
				fail(t);
			}

			@Override
			public void onFailure(Throwable t, String response) {
				fail(t);
			}

			private void fail(Throwable t) {
				Log.e("VortexAccount", "Failed to obtain environment from server", t); 
				handler.operationComplete((Exception) t);
			}
		});
	}

	public void login(String username, String password, String customerId,  final ILoginResponseHandler handler) {
		try {
			JSONObject logInInfo = new JSONObject();
			// The server receives the unprefixed id; the prefix only decides which config service
			// was used.
			logInInfo.put("CustomerAccountId", baseCustomerId(customerId));
			logInInfo.put("Username", username);
			logInInfo.put("Password", password);

			JSONObject bodyJson = new JSONObject();
			bodyJson.put("logInInfo", logInInfo);
			
			Vortex.getFujiClient().post(null, "Membership.svc/LogIn", new StringEntity(bodyJson.toString(), "UTF-8"), "application/json", new JsonHttpResponseHandler() {

				@Override
				protected void handleSuccessJsonMessage(int statusCode,
						Object response) {
					Log.i("", "Success login");
					JSONObject json = ((JSONObject)response).optJSONObject("LogInResult");
					
					sessionId = json.optString("SessionTicket");
					userId = json.optString("EmployeeId");
					
					// The header is set on the cached clients; Vortex rebuilds a client when the
					// account's URI for it changes, and the rebuilt one starts without this
					// header.
					Vortex.getFujiClient().addHeader("SessionId", getSessionId());
					Vortex.getHarmonyClient().addHeader("SessionId", getSessionId());
					Vortex.getOpsClient().addHeader("SessionId", getSessionId());
					
					handler.operationComplete(null);
				}

				@Override
				protected void handleFailureMessage(Throwable error,
						String arg1) {
					Log.e("", "Failure login");
					handler.operationComplete((Exception)error);
				}

				@Override
				public void onFailure(Throwable t, JSONObject json) {
					fail(t);
				}

				@Override
				public void onFailure(Throwable t, JSONArray json) {
					fail(t);
				}

				@Override
				public void onFailure(Throwable t, String response) {
					fail(t);
				}

				private void fail(Throwable t) {
					Log.e("VortexAccount", "Failed to log in", t);
					handler.operationComplete((Exception) t);
				}});

		} catch (JSONException e) {
			// Building the JSON body or the UTF-8 entity can fail before any request is sent, and
			// the handler then gets that error directly.
			handler.operationComplete(e);
		} catch (UnsupportedEncodingException e) {
			handler.operationComplete(e);
		}
	}

	/**
	 * Prefix checks run in order; any id without "dev_", "stage_" or "ca_" falls through to the
	 * default service.
	 */
	private Uri configURL(String customerId) {
		if (customerId.startsWith("dev_")) {
			return Uri.parse("https://dev.service.example/config/api/url/");
		}
		if (customerId.startsWith("stage_")) {
			return Uri.parse("https://config.stage-service.example/api/url/");
		}
		if (customerId.startsWith("ca_")) {
			return Uri.parse("https://config.service-ca.example/api/url/");
		}
		
		return Uri.parse("https://config.service.example/api/url/");
	}

	/**
	 * Removes the same prefixes configURL recognises, by their lengths: "dev_" is 4 characters,
	 * "stage_" 6 and "ca_" 3.
	 */
	private String baseCustomerId(String customerId) {
		if (customerId.startsWith("dev_")) {
			return customerId.substring(4);
		}
		if (customerId.startsWith("stage_")) {
			return customerId.substring(6);
		}
		if (customerId.startsWith("ca_")) {
			return customerId.substring(3);
		}
		return customerId;
	}
}
