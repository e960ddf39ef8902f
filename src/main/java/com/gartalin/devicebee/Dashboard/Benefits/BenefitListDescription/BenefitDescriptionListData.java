package com.gartalin.devicebee.Dashboard.Benefits.BenefitListDescription;

/**
 * One sub-benefit of policy/loadSubBenefit: its description and formatted balance limit.
 */
public class BenefitDescriptionListData {
    private String description;
    private String limit;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }
}
