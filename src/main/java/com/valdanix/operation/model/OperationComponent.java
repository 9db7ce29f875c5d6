package com.valdanix.operation.model;

/**
 * One part of an operation or form (its survey, attachments, upload, location) that the user
 * opens from the landing page. toString gives the display name, so components can be listed
 * directly.
 */
public abstract class OperationComponent {
	private String displayName;

	public OperationComponent(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Opens the component's screen.
	 */
	public abstract void show();

	public String toString() {
		return displayName;
	}
}
