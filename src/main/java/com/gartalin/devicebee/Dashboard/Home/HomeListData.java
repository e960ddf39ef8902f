package com.gartalin.devicebee.Dashboard.Home;

/**
 * One home menu tile: its title, its description line and its icon.
 */
public class HomeListData {
    private String leave;
    private String update;
    private int homeimg;

    /**
     * All three values are fixed here; the class has no setters.
     */
    public HomeListData(String leave, String update, int homeimg) {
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
