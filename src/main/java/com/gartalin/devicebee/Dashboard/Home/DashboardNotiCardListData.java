/*
 * Plain holder for one latest-claim card, with a no-argument constructor and a getter and setter
 * per field, so a parser can fill it field by field and an adapter can read it back. No value is
 * checked or converted here: each stays the text it was set to, and any field never set reads as
 * null.
 */
package com.gartalin.devicebee.Dashboard.Home;

/**
 * One latest-claim card of the home tab. intimationDate holds epoch milliseconds as text;
 * empTransId, polLobCode and cbTransId identify the claim's document.
 */
public class DashboardNotiCardListData {
    /**
     * All display values are kept as strings, so amounts and dates must be parsed by whoever reads
     * them.
     */
    private String claimValue, memName, claimID, approveStatus, intimationDate;
    /**
     * None of these ids is checked or combined here; they are stored and returned as given.
     */
    private String empTransId, polLobCode, cbTransId;

    /**
     * Every field starts null until its setter is called.
     */
    public DashboardNotiCardListData() {
    }

    public String getClaimValue() {
        return claimValue;
    }

    public void setClaimValue(String claimValue) {
        this.claimValue = claimValue;
    }

    public String getMemName() {
        return memName;
    }

    public void setMemName(String memName) {
        this.memName = memName;
    }

    public String getClaimID() {
        return claimID;
    }

    public void setClaimID(String claimID) {
        this.claimID = claimID;
    }

    public String getApproveStatus() {
        return approveStatus;
    }

    public void setApproveStatus(String approveStatus) {
        this.approveStatus = approveStatus;
    }

    public String getIntimationDate() {
        return intimationDate;
    }

    public void setIntimationDate(String intimationDate) {
        this.intimationDate = intimationDate;
    }

    public String getEmpTransId() {
        return empTransId;
    }

    public void setEmpTransId(String empTransId) {
        this.empTransId = empTransId;
    }

    public String getPolLobCode() {
        return polLobCode;
    }

    public void setPolLobCode(String polLobCode) {
        this.polLobCode = polLobCode;
    }

    public String getCbTransId() {
        return cbTransId;
    }

    public void setCbTransId(String cbTransId) {
        this.cbTransId = cbTransId;
    }
}
