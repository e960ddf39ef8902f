/*
 * Holds one pre-approval claim row as mutable strings, filled in through setters and read by the
 * tracking adapter for display, search and opening the PDF view. After construction every field
 * keeps its default value, null for the strings and 0 for claimImage. So a row is only complete
 * once each needed setter has been called.
 */
package com.gartalin.devicebee.Dashboard.Home.PreApprovalTracking;

public class PreApprovalTrackingListData {
    /**
     * The adapter treats each of these strings as missing when it is null or the text "null".
     */
    private String claimID, submissionDate, memberName, providerName;
    private String approveStatus, claimValue;
    private int claimImage;
    private String customerCode, refId;

    public PreApprovalTrackingListData() {
        this.claimID = claimID;
        this.submissionDate = submissionDate;
        this.memberName = memberName;
        this.providerName = providerName;
        this.approveStatus = approveStatus;
        this.claimValue = claimValue;
        this.claimImage = claimImage;
        this.customerCode = customerCode;
        this.refId = refId;
    }

    public String getClaimID() {
        return claimID;
    }

    public void setClaimID(String claimID) {
        this.claimID = claimID;
    }

    public String getClaimValue() {
        return claimValue;
    }

    public void setClaimValue(String claimValue) {
        this.claimValue = claimValue;
    }

    /**
     * Expected to hold epoch milliseconds as text. The adapter also accepts null, "null" or empty
     * here to mean no date.
     */
    public String getSubmissionDate() {
        return submissionDate;
    }

    public void setSubmissionDate(String submissionDate) {
        this.submissionDate = submissionDate;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public int getClaimImage() {
        return claimImage;
    }

    public void setClaimImage(int claimImage) {
        this.claimImage = claimImage;
    }

    /**
     * customerCode and refId are passed unchanged as intent extras when the row's detail view is
     * opened.
     */
    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }
}
