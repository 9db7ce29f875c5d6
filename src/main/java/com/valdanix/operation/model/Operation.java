package com.valdanix.operation.model;

import java.util.Date;
import java.util.Vector;

/**
 * An operation instance (task) in one of the user's inboxes.
 */
public class Operation {
	public static final String COMPONENT_SURVEY = "Survey";
	public static final String COMPONENT_ATTACHMENTS = "Attachments";
	public static final String COMPONENT_UPLOAD = "Upload";
	public static final String COMPONENT_GPS = "Gps";

	private int operationId;
	private int instanceId;
	private int inboxId;
	private String recipientName;
	private String title;
	private Date expiryDate;
	private int priorityId;
	private int statusRaw;
	/** Pairs {type, display name} of the components, in display order. */
	private Vector components;

	public Operation(int operationId, int instanceId, int inboxId, String recipientName, String title,
			Date expiryDate, int priorityId, int statusRaw, Vector components) {
		this.operationId = operationId;
		this.instanceId = instanceId;
		this.inboxId = inboxId;
		this.recipientName = recipientName;
		this.title = title;
		this.expiryDate = expiryDate;
		this.priorityId = priorityId;
		this.statusRaw = statusRaw;
		this.components = components;
	}

	public int getOperationId() {
		return operationId;
	}

	public int getInstanceId() {
		return instanceId;
	}

	/** 0 is the user's personal inbox, any other id a shared one. */
	public int getInboxId() {
		return inboxId;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public String getTitle() {
		return title;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public int getPriorityId() {
		return priorityId;
	}

	/** 10 unread, 15 modified, 20 read. */
	public int getStatusRaw() {
		return statusRaw;
	}

	public Vector getComponents() {
		return components;
	}
}
