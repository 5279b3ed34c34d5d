/*
 * Handles the app's Bluetooth LE connection events and applies a per-context language wrapper
 * before the activity's resources are used. On API 24 and above, attachBaseContext hands super the
 * context returned by ResUtil.wrapContext; older versions get the plain context. Each
 * BleManagerCallbacks method logs its own event name under the runtime class name. Most of them
 * also pass that name and the isdebug flag to ToastUtil.showDialog, so subclasses that change
 * isdebug change what every such call receives.
 */
package com.example.mouseracer.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.example.mouseracer.util.ResUtil;
import com.example.mouseracer.util.ToastUtil;

import no.nordicsemi.android.ble.BleManagerCallbacks;

/**
 * Base activity for the application. Applies the selected language to the context and
 * logs the BLE manager callbacks.
 */
public class BaseActivity extends AppCompatActivity implements BleManagerCallbacks {
    /**
     * Defaults to false and is read by every callback that calls showDialog, except
     * onDeviceDisconnected.
     */
    protected Boolean isdebug = false;
    /**
     * getClass() is evaluated on the runtime class, so a LanguageActivity instance logs under
     * "LanguageActivity" rather than "BaseActivity".
     */
    private String TAG = getClass().getSimpleName();

    @Override
    protected void attachBaseContext(Context newBase) {
        // The check uses the running device's SDK level, so the same build takes either branch
        // depending on the phone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(ResUtil.wrapContext(newBase));  // API 24+ -> 使用封装的wrapContext

        }else {
            super.attachBaseContext(newBase); // API 23-
        }
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        Log.d(TAG, "onDeviceConnecting");
        ToastUtil.showDialog("onDeviceConnecting", isdebug);
    }

    @Override
	/*
	 * @fucntion:连接上设备
	 * */
    public void onDeviceConnected(BluetoothDevice device) {
        Log.e(TAG, "onDeviceConnected");
        ToastUtil.showDialog("onDeviceConnected", isdebug);
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
        Log.d(TAG, "onDeviceDisconnecting");
        ToastUtil.showDialog("onDeviceDisconnecting", isdebug);
    }

    @Override
    public void onDeviceDisconnected(final BluetoothDevice device) {
        Log.e(TAG, "onDeviceDisconnected");
        // Passes a literal false instead of isdebug, so setting isdebug in a subclass has no
        // effect on this call.
        ToastUtil.showDialog("onDeviceDisconnected", false);

    }

    @Override
    public void onLinklossOccur(BluetoothDevice device) {
        // Only logs; unlike the other callbacks, it makes no showDialog call.
        Log.d(TAG, "onLinklossOccur");
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
        Log.d(TAG, "onServicesDiscovered");
        ToastUtil.showDialog("onServicesDiscovered", isdebug);
    }

    @Override
    public void onDeviceReady(BluetoothDevice device)
    {
        Log.d(TAG,"onDeviceReady");
        ToastUtil.showDialog("onDeviceReady",isdebug);
    }

    @Override
    public void onBatteryValueReceived(BluetoothDevice device, int value) {
        Log.d(TAG,"onBatteryValueReceived");
        ToastUtil.showDialog("onBatteryValueReceived",isdebug);
    }

    @Override
    public void onBondingRequired(BluetoothDevice device) {
        Log.d(TAG,"onBondingRequired");
        ToastUtil.showDialog("onBondingRequired",isdebug);
    }

    @Override
    public void onBonded(BluetoothDevice device) {
        Log.d(TAG,"onBonded");
        ToastUtil.showDialog("onBonded",isdebug);
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
        Log.d(TAG,"onError");
        ToastUtil.showDialog("onError",isdebug);
    }

    @Override
    public void onDeviceNotSupported(BluetoothDevice device) {
        Log.e(TAG,"onDeviceNotSupported");
        ToastUtil.showDialog("onDeviceNotSupported",isdebug);
    }

    @Override
    public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device) {
        // Returns false for every device, whatever its battery service offers.
        return false;
    }

}
