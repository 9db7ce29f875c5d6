package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class SaveAttachmentInfo extends OperationInfo {
	
	
	
	/**
	 * Uploads the given base64 data as the request body
	 *
	 *
	 * @param opId unused, for now
	 * @param instanceId the instance the attachment belongs to
	 * @param user the current user
	 * @param base64str the base64 data, as a String
	 * @param extension the extension for the file (JPG for images, WAV for sounds)
	 */
	
	public SaveAttachmentInfo(int opId, int instanceId, UserModel user, String base64str, String extension) {
		this(opId, instanceId, user, base64str, extension, false);
	}
	
	/**
	 * usingObservation switches the upload path from operation/ to form/; instanceId is the last
	 * path segment either way, and opId is not used.
	 */
	public SaveAttachmentInfo(int opId, int instanceId, UserModel user, String base64str, String extension, boolean usingObservation) {
		
		if (usingObservation) {
			serviceURL = WebServiceConstants.getOperationUrl()+"form/upload/post/"+instanceId;
		} else {
			serviceURL = WebServiceConstants.getOperationUrl()+"operation/upload/post/"+instanceId;
		}
		
		// user must not be null here.
		addHeader("SessionId", user.getSession());
		addHeader("FileExtension", extension);
		addHeader("Content-Type", "application/octet-stream");
		
		httpMethod = "POST";
		
		// The base64 text is kept as a String and handed out by getJsonString in place of a JSON
		// body.
		this.base64str  = base64str;
		
	}

	String base64str;

	@Override
	public String getJsonString() {
		return base64str;
	}
}
