package com.valdanix.mmc.java.model.employee;

/**
 * A message sent to the user: an HTML body that may need confirming and may be skipped a limited
 * number of times.
 */
public class Message {

	private String id;
	private String subject;
	private String body;
	private boolean requiresConfirmation;
	private int remainingSkips;
	private boolean read;

	public Message(String id, String subject, String body, boolean requiresConfirmation, int remainingSkips, boolean read) {
		this.id = id;
		this.subject = subject;
		this.body = body;
		this.requiresConfirmation = requiresConfirmation;
		this.remainingSkips = remainingSkips;
		this.read = read;
	}

	public String getId() {
		return id;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public boolean doesRequireConfirmation() {
		return requiresConfirmation;
	}

	public int getRemainingSkips() {
		return remainingSkips;
	}

	public boolean isRead() {
		return read;
	}
}
