/*
 * Hosts ScannerFragment, which does the scanning and connecting. On each resume the activity hands
 * itself to MouseManager as its GATT callbacks. When onDeviceReady is called, it opens
 * PlayActivityNew and finishes.
 */
package com.example.mouseracer.activity;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.example.mouseracer.R;
import com.example.mouseracer.nordic.MouseManager;
import com.example.mouseracer.nordic.ScannerFragment;

/**
 * Lists the racers found; once the chosen one is connected and ready, the drive screen opens.
 */
public class ScanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // The fragment is added only on a fresh start: after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.scan_fragment, ScannerFragment.getInstance(null), ScannerFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MouseManager.getInstance().setGattCallbacks(this);
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        super.onDeviceReady(device);
        PlayActivityNew.start(this);
        finish();
    }
}
