package com.gartalin.devicebee.PolicyStatus;

import org.json.JSONObject;

/**
 * One policy card of PolicyStatusActivity: the texts it shows and the login/me element it stands
 * for, which is stored as the current policy when the card is chosen.
 */
public class PolicyStatusListData {
    private String policyCount, policyStatus, memberValue, validity, policyValue;
    /**
     * A drawable resource id.
     */
    private int claimImage;
    /**
     * Kept whole rather than reduced to the shown texts, because choosing the card stores this
     * object as the current policy.
     */
    private JSONObject policyObject;

    public String getPolicyCount() {
        return policyCount;
    }

    public void setPolicyCount(String policyCount) {
        this.policyCount = policyCount;
    }

    /**
     * "Active" or "In-Active".
     */
    public String getPolicyStatus() {
        return policyStatus;
    }

    public void setPolicyStatus(String policyStatus) {
        this.policyStatus = policyStatus;
    }

    public String getMemberValue() {
        return memberValue;
    }

    public void setMemberValue(String memberValue) {
        this.memberValue = memberValue;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getPolicyValue() {
        return policyValue;
    }

    public void setPolicyValue(String policyValue) {
        this.policyValue = policyValue;
    }

    public int getClaimImage() {
        return claimImage;
    }

    public void setClaimImage(int claimImage) {
        this.claimImage = claimImage;
    }

    public JSONObject getPolicyObject() {
        return policyObject;
    }

    /**
     * Holds the reference it is given, so later changes to that object show through this card.
     */
    public void setPolicyObject(JSONObject policyObject) {
        this.policyObject = policyObject;
    }
}
