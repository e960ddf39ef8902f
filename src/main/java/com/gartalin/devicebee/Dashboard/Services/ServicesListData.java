package com.gartalin.devicebee.Dashboard.Services;

import com.gartalin.devicebee.Dashboard.Home.HomeListData;

/**
 * One card of the Services menu: its title (which the adapter compares to pick the screen), its subtitle and its icon.
 */
public class ServicesListData extends HomeListData {

    public ServicesListData(String leave, String update, int homeimg) {
        super(leave, update, homeimg);
    }
}
