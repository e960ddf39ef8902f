package com.gartalin.devicebee.Dashboard.Benefits;

/**
 * One Benefits card: its title (the text BenefitsCustomAdapter routes on), subtitle and icon.
 */
public class BenefitsListData {
    private String leave;
    private String update;
    private int homeimg;

    public BenefitsListData(String leave, String update, int homeimg) {
        this.leave = leave;
        this.update = update;
        this.homeimg = homeimg;
    }

    public String getLeave() {
        return leave;
    }

    public String getUpdate() {
        return update;
    }

    public int getHomeimg() {
        return homeimg;
    }
}
