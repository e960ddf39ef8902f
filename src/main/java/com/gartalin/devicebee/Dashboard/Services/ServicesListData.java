package com.gartalin.devicebee.Dashboard.Services;

/**
 * One card of the Services menu: its title (which the adapter compares to pick the screen), its
 * subtitle and its icon.
 */
public class ServicesListData {
    private String leave;
    private String update;
    private int homeimg;

    public ServicesListData(String leave, String update, int homeimg) {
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
