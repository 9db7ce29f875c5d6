package com.valdanix.mmc.java.webservices.info.manager;

/**
 * Rejects the approval with the given id.
 */
public class RejectApprovalsInfo extends ApprovalActionInfo {

	public RejectApprovalsInfo(String approvalId) {
		super("RejectApprovals", single(approvalId));
	}
}
