/*
 * Makes LauchActivity.need() run only once fine location, coarse location and Bluetooth
 * permissions are all held. needWithPermissionCheck calls need at once if they are granted.
 * Otherwise it either hands a request object to ration so the activity can explain first, or it
 * asks the system directly with request code 0. The activity must forward its permission results
 * to onRequestPermissionsResult. That method calls need on a full grant, ask when no rationale
 * should be shown any more, and denied in the remaining case.
 */
package com.example.mouseracer.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LauchActivityPermissionsDispatcher {
    private static final int REQUEST_NEED = 0;

    private static final String[] PERMISSION_NEED = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.BLUETOOTH"};

    private LauchActivityPermissionsDispatcher() {
    }

    static void needWithPermissionCheck(LauchActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEED)) {
            target.need();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEED)) {
                target.ration(new LauchActivityNeedPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_NEED, REQUEST_NEED);
            }
        }
    }

    static void onRequestPermissionsResult(LauchActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEED:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.need();
                } else {
                    // After a denial, a false rationale result usually means the user chose not to
                    // be asked again, so ask is called instead of denied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEED)) {
                        target.ask();
                    } else {
                        target.denied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class LauchActivityNeedPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending request from holding the activity alive; proceed and
         * cancel do nothing once it has been collected.
         */
        private final WeakReference<LauchActivity> weakTarget;

        private LauchActivityNeedPermissionRequest(LauchActivity target) {
            this.weakTarget = new WeakReference<LauchActivity>(target);
        }

        @Override
        public void proceed() {
            LauchActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEED, REQUEST_NEED);
        }

        @Override
        public void cancel() {
            LauchActivity target = weakTarget.get();
            if (target == null) return;
            target.denied();
        }
    }
}
