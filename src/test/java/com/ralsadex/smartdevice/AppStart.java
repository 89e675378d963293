package com.ralsadex.smartdevice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import com.ralsadex.smartdevice.activity.AreaSelectActivity;
import com.ralsadex.smartdevice.activity.LoadingActivity;
import com.ralsadex.smartdevice.activity.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the web stand-in (through Screens) and the app in Robolectric, its host here: the
 * Application the manifest names, then the
 * launcher activity with the permissions it asks for granted, until a screen waits for the user.
 * Prints that screen's name and texts and saves its picture as target/start.png.
 * Run: mvn -q test -Dtest=AppStart (the plain test run leaves it out). With -Dcompany=CODE it also
 * plays the first-run user: it chooses the region (-Darea=eu, ab or cn; eu by default), enters the
 * company code and agrees to the privacy policy.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Granted before the start so the loading screen goes on without asking; with either one
        // denied it stays on the loading screen (see FirstRunTest).
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.start(LoadingActivity.class);
        Activity screen = Screens.settle(3000);
        String company = System.getProperty("company");
        // The first-run user is played only when a company code is given and the start stopped at
        // the region screen; otherwise the screen reached is just reported.
        if (company != null && screen instanceof AreaSelectActivity) {
            String area = System.getProperty("area", "eu");
            // Any area other than cn or ab, a misspelt one included, picks the European region.
            Screens.click(screen, area.equals("cn") ? R.id.china_layout : area.equals("ab") ? R.id.other_layout : R.id.european_layout);
            // The region choice has to be confirmed in its alert before confirm_tv takes effect.
            Screens.clickAlert(AlertDialog.BUTTON_POSITIVE);
            Screens.click(screen, R.id.confirm_tv);
            screen = Screens.settle(3000);
            Screens.click(screen, R.id.title_right_tv);
            Screens.typeInAlert(company);
            screen = Screens.settle(3000);
            // Once privacy has been agreed on an earlier run, activation leads straight to login,
            // so this screen may not come.
            if (screen instanceof PrivacyActivity) {
                Screens.click(screen, R.id.btn_agree);
                screen = Screens.settle(3000);
            }
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("picture: " + Screens.picture(screen, new File("target/start.png")));
    }
}
