package com.gartalin.devicebee;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The start command ({@code mvn -q test -Dtest=AppStart}, left out of the normal test run): with
 * the server stand-in up, launches the manifest's launcher activity under Robolectric, follows
 * the activities it starts as a device would, saves the screen the member then sees as
 * target/screens/start.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // When the package manager finds no launcher, MainActivity in the app package is tried.
        // follow returns null if no such class exists.
        if (launcher == null) {
            launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, app.getPackageName() + ".MainActivity");
        }
        // Stops after six launched activities even if the app keeps starting more.
        Activity screen = AppTestSupport.follow(launcher, 6);
        File png = AppTestSupport.saveScreen(screen, new File("target/screens/start.png"));
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Saved: " + png.getAbsolutePath());
        System.out.println("Texts shown:");
        for (String text : AppTestSupport.visibleTexts(screen)) System.out.println("  " + text);
    }
}
