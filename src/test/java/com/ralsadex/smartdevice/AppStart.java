package com.ralsadex.smartdevice;

import android.Manifest;
import android.app.Activity;

import com.ralsadex.smartdevice.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.WebStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here: the Application the manifest names, then the
 * launcher activity with the permissions it asks for granted, until a screen waits for the user.
 * Prints that screen's name and texts and saves its picture as target/start.png.
 * Run: mvn -q test -Dtest=AppStart (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static {
        try {
            WebStandIn.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void start() throws Exception {
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.start(LoadingActivity.class);
        Activity screen = Screens.settle(3000);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : Screens.texts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("picture: " + Screens.picture(screen, new File("target/start.png")));
    }
}
