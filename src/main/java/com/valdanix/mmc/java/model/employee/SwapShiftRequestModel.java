package com.valdanix.mmc.java.model.employee;

import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.Date;

/**
 * A shift swap request: the original (offered) shift and the requested shift, its status
 * (Pending, Approved, Rejected, Retracted) and whether it was sent to the signed-in user (incoming)
 * or by them (outgoing).
 */
public class SwapShiftRequestModel {

	private int requestId;
	private String status;
	private boolean incoming;

	private String originalEmployee, originalJob, originalLocation;
	private Date originalStartDate, originalEndDate;
	private String requestedEmployee, requestedJob, requestedLocation;
	private Date requestedStartDate, requestedEndDate;

	public SwapShiftRequestModel(int requestId, String status, boolean incoming) {
		this.requestId = requestId;
		this.status = status;
		this.incoming = incoming;
	}

	public void setOriginal(String employee, String job, String location, Date start, Date end) {
		originalEmployee = employee;
		originalJob = job;
		originalLocation = location;
		originalStartDate = start;
		originalEndDate = end;
	}

	public void setRequested(String employee, String job, String location, Date start, Date end) {
		requestedEmployee = employee;
		requestedJob = job;
		requestedLocation = location;
		requestedStartDate = start;
		requestedEndDate = end;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getStatus() {
		return status;
	}

	public boolean isIncoming() {
		return incoming;
	}

	/** Only a pending request sent to the user can be approved or declined. */
	public boolean canAcceptOrReject() {
		return incoming && MobileConnectConstants.PENDING.equals(status);
	}

	/** Only the sender's own pending request can be retracted. */
	public boolean canRetract() {
		return !incoming && MobileConnectConstants.PENDING.equals(status);
	}

	public String getOriginalEmployee() {
		return originalEmployee;
	}

	public String getOriginalJob() {
		return originalJob;
	}

	public String getOriginalShortJob() {
		return shortJob(originalJob);
	}

	public String getOriginalLocation() {
		return originalLocation;
	}

	public Date getOriginalStartDate() {
		return originalStartDate;
	}

	public Date getOriginalEndDate() {
		return originalEndDate;
	}

	public String getRequestedEmployee() {
		return requestedEmployee;
	}

	public String getRequestedJob() {
		return requestedJob;
	}

	public String getRequestedShortJob() {
		return shortJob(requestedJob);
	}

	public String getRequestedLocation() {
		return requestedLocation;
	}

	public Date getRequestedStartDate() {
		return requestedStartDate;
	}

	public Date getRequestedEndDate() {
		return requestedEndDate;
	}

	/** The last "/" part of a job path, e.g. "Store/Front/Cashier" gives "Cashier". */
	private static String shortJob(String job) {
		return job.substring(job.lastIndexOf('/') + 1);
	}
}
