/*
 * Robolectric test: with the camera and storage permissions granted, starting at LoadingActivity
 * must leave Screens.settle(1500) returning an AreaSelectActivity.
 */
package com.ralsadex.smartdevice;

import android.Manifest;

import com.ralsadex.smartdevice.activity.AreaSelectActivity;
import com.ralsadex.smartdevice.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshStartEndsOnRegionScreen() {
        // Granted before the launch, so permission checks made while loading already find both
        // held.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.start(LoadingActivity.class);
        assertEquals(AreaSelectActivity.class, Screens.settle(1500).getClass());
    }
}
