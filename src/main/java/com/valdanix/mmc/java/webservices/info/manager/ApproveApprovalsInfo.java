/*
 * Calls manager.svc/ApproveApprovals through ApprovalActionInfo, taking either a Vector of ids or
 * one id.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import java.util.Vector;

/**
 * Approves the approvals with the given ids.
 */
public class ApproveApprovalsInfo extends ApprovalActionInfo {

	public ApproveApprovalsInfo(Vector approvalIds) {
		super("ApproveApprovals", approvalIds);
	}

	public ApproveApprovalsInfo(String approvalId) {
		super("ApproveApprovals", single(approvalId));
	}
}
