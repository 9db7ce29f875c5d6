package com.valdanix.mmc.java.model.manager;

import com.redprairie.i18n.__;

/**
 * How a punch or transfer for several employees went: how many were recorded and who failed.
 */
public class GroupPunchResult {
	private int successCount;
	private String[] failedNames;

	public GroupPunchResult(int successCount, String[] failedNames) {
		this.successCount = successCount;
		this.failedNames = failedNames;
	}

	/**
	 * E.g. "2 punches recorded." or "1 transfer recorded. Failed: Ann Lee."
	 */
	public String getResultMessageWithActionName(String singular, String plural) {
		StringBuffer msg = new StringBuffer();
		msg.append(successCount).append(' ').append(successCount == 1 ? singular : plural).append(' ')
				.append(__.___2("recorded."));
		if (failedNames.length > 0) {
			msg.append(' ').append(__.___2("Failed:"));
			for (int i = 0; i < failedNames.length; i++) {
				msg.append(i == 0 ? " " : ", ").append(failedNames[i]);
			}
			msg.append('.');
		}
		return msg.toString();
	}
}
