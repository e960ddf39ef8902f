package com.gartalin.devicebee.Dashboard.Home.Claims;

import com.gartalin.devicebee.Dashboard.Home.HomeListData;

/**
 * One row of the claims menu: its title, its description line and its icon.
 */
public class ClaimListData extends HomeListData {

    /**
     * Passes all three arguments, in order and unchanged, to HomeListData.
     */
    public ClaimListData(String leave, String update, int homeimg) {
        super(leave, update, homeimg);
    }
}
