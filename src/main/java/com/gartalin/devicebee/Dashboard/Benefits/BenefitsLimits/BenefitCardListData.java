package com.gartalin.devicebee.Dashboard.Benefits.BenefitsLimits;

/**
 * One benefit of policy/loadBenefit, as the server sends it.
 */
public class BenefitCardListData {
    private String benCode;
    private String benLimit;
    private String benCodeDesc;
    private String benUtilizedAmt;
    private String benBalanceLimit;

    public String getBenCode() {
        return benCode;
    }

    public void setBenCode(String benCode) {
        this.benCode = benCode;
    }

    public String getBenLimit() {
        return benLimit;
    }

    public void setBenLimit(String benLimit) {
        this.benLimit = benLimit;
    }

    public String getBenCodeDesc() {
        return benCodeDesc;
    }

    public void setBenCodeDesc(String benCodeDesc) {
        this.benCodeDesc = benCodeDesc;
    }

    public String getBenUtilizedAmt() {
        return benUtilizedAmt;
    }

    public void setBenUtilizedAmt(String benUtilizedAmt) {
        this.benUtilizedAmt = benUtilizedAmt;
    }

    public String getBenBalanceLimit() {
        return benBalanceLimit;
    }

    public void setBenBalanceLimit(String benBalanceLimit) {
        this.benBalanceLimit = benBalanceLimit;
    }
}
