package com.valdanix.mmc.java.webservices.info.manager;

import java.util.Vector;

/**
 * Takes back the approval of the approvals with the given ids.
 */
public class RemoveApprovalsInfo extends ApprovalActionInfo {

	public RemoveApprovalsInfo(Vector approvalIds) {
		super("RemoveApprovals", approvalIds);
	}

	public RemoveApprovalsInfo(String approvalId) {
		super("RemoveApprovals", single(approvalId));
	}
}
