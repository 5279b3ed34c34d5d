/*
 * Starts a permission check through LauchActivityPermissionsDispatcher as soon as it is created.
 * With the permissions granted, need opens a screen chosen by two BuildConfig flags and finishes.
 * ration asks the user in a dialog that cannot be dismissed, and its buttons proceed with or
 * cancel the request. denied and ask each show a toast and finish.
 */
package com.example.mouseracer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.example.mouseracer.BuildConfig;
import com.example.mouseracer.R;
import com.example.mouseracer.util.ToastUtil;

import permissions.dispatcher.PermissionRequest;

/**
 * The launcher: asks for the permissions that finding a racer needs, then opens the first screen.
 */
public class LauchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauchActivityPermissionsDispatcher.needWithPermissionCheck(this);
    }

    void need() {
        // IS_TEST wins over IS_LANGUAGE; with neither flag set, the menu opens.
        Class<?> next = BuildConfig.IS_TEST ? TestActivity.class
                : BuildConfig.IS_LANGUAGE ? LanguageActivity.class : MainActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }

    void ration(final PermissionRequest request) {
        // Because the dialog is not cancelable, the user must press one of the buttons; LaunchTest
        // shows that cancel ends in denied.
        new AlertDialog.Builder(this)
                .setMessage(R.string.permission_ration)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> request.proceed())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> request.cancel())
                .setCancelable(false)
                .show();
    }

    void denied() {
        ToastUtil.showMessage(R.string.permission_denied);
        finish();
    }

    void ask() {
        ToastUtil.showMessage(R.string.permission_ask);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher never learns the result, so none of need, denied
        // or ask would run.
        LauchActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
