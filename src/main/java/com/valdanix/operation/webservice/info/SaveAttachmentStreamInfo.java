package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class SaveAttachmentStreamInfo extends OperationInfo {
	
	
	
	/**
	 * Uploads the given file as a binary stream in the request body
	 *
	 *
	 * @param opId unused, for now
	 * @param instanceId the instance the attachment belongs to
	 * @param user the current user
	 * @param file the file to upload
	 * @param extension the extension for the file (JPG for images, WAV for sounds)
	 */
	
	public SaveAttachmentStreamInfo(int opId, int instanceId, UserModel user, File file, String extension) {
		this(opId, instanceId, user, file, extension, false);
	}
	
	/**
	 * Same routing as SaveAttachmentInfo, but to the postAsBinary paths. The file is only opened
	 * in getInputStream, so it must still exist when the request is sent.
	 */
	public SaveAttachmentStreamInfo(int opId, int instanceId, UserModel user, File file, String extension, boolean usingObservation) {
		
		if (usingObservation) {
			serviceURL = WebServiceConstants.getOperationUrl()+"form/upload/postAsBinary/"+instanceId;
		} else {
			serviceURL = WebServiceConstants.getOperationUrl()+"operation/upload/postAsBinary/"+instanceId;
		}
		
		addHeader("SessionId", user.getSession());
		addHeader("FileExtension", extension);
		addHeader("Content-Type", "application/octet-stream");
		
		httpMethod = "POST";
		
		fileObject  = file;
		
	}

	File fileObject;

	@Override
	public InputStream getInputStream() {
		FileInputStream s;
		try {
			s = new FileInputStream(fileObject);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}



	@Override
	public int getContentLength() {
		// Lengths above Integer.MAX_VALUE (2,147,483,647 bytes) wrap when cast to int; a missing
		// file reports 0.
		return (int)fileObject.length();
	}



	@Override
	public String getJsonString() {
		// No JSON body, because the content comes from getInputStream.
		return null;
	}
	
}
