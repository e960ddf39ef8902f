package com.gartalin.devicebee.Dashboard.Benefits;

import com.gartalin.devicebee.Dashboard.Home.HomeListData;

/**
 * One Benefits card: its title (the text BenefitsCustomAdapter routes on), subtitle and icon.
 */
public class BenefitsListData extends HomeListData {

    public BenefitsListData(String leave, String update, int homeimg) {
        super(leave, update, homeimg);
    }
}
