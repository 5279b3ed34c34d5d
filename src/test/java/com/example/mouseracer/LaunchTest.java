/*
 * Covers three outcomes of LauchActivity. With the needed permissions granted, it opens
 * LanguageActivity and finishes, which by need requires IS_LANGUAGE set and IS_TEST unset. When
 * the permissions are refused for good, it shows permission_ask and finishes. After a cancelled
 * rationale, it shows permission_denied and finishes.
 */
package com.example.mouseracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.example.mouseracer.activity.LanguageActivity;
import com.example.mouseracer.activity.LauchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The permissions the request is expected to cover; the second test answers with one result
     * for each of them.
     */
    private static final String[] NEEDED = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH};

    @Test
    public void withThePermissionsTheLanguageScreenOpens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NEEDED);
        LauchActivity launch = Phone.open(LauchActivity.class);
        Phone.assertOpened(launch, LanguageActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void refusedForGoodTheAppSaysWhereToAllowThemAndFinishes() {
        LauchActivity launch = Phone.open(LauchActivity.class);
        // The request was made with code 0, and the result below answers that code.
        assertEquals(0, shadowOf(launch).getLastRequestedPermission().requestCode);

        // With no rationale due, the dispatcher reads this denial as never ask again, so the
        // permission_ask toast is expected.
        launch.onRequestPermissionsResult(0, NEEDED, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Phone.idle(100);
        assertEquals(launch.getString(R.string.permission_ask), ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aRationaleCancelledSaysWhyAndFinishes() {
        // A rationale due for one permission sends the dispatcher to ration before any request is
        // made, so a dialog is already waiting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        LauchActivity launch = Phone.open(LauchActivity.class);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The toast and the finish are expected only once the main looper has run.
        Phone.idle(100);
        assertEquals(launch.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(launch.isFinishing());
    }
}
