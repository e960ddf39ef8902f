package com.gartalin.devicebee;

import android.app.Application;

import com.gartalin.devicebee.Dashboard.Home.BottomPopUp.GdprDataInformation;

import java.util.ArrayList;
import java.util.List;

/**
 * The application class. It holds the members and dependants of the signed-in user for the GDPR
 * consent sheet; HomeFragment rebuilds the list from every login/me answer.
 */
public class AppController extends Application {
    public static List<GdprDataInformation> gdprDependentDetail = new ArrayList<>();
}
