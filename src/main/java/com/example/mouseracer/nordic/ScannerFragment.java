/*
 * Shows found racers in a ListView through DeviceListAdapter, and each batch of scan results goes
 * to the adapter's update. Scanning starts in onStart and stops in onStop. If Bluetooth is off
 * when scanning starts, startScan reposts itself every second on the main handler until Bluetooth
 * is on. A tap marks only that row as selected, cancels any pending retry, stops the scan, and
 * hands the device to MouseManager to record and connect.
 */
package com.example.mouseracer.nordic;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.mouseracer.R;

import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Lists the racers that MouseManager's scan finds; a tap connects one.
 */
public class ScannerFragment extends Fragment {
    /**
     * The delay in ms between retries of startScan while Bluetooth is off.
     */
    private static final long BLUETOOTH_CHECK_DELAY = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceListAdapter adapter;

    /**
     * The list is fed from batch results alone.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            adapter.update(results);
        }
    };

    /**
     * The uuid is not used: MouseManager's scan has no filter, and the adapter filters by name.
     */
    public static ScannerFragment getInstance(UUID uuid) {
        return new ScannerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_selection, container, false);
        ListView listView = view.findViewById(android.R.id.list);
        adapter = new DeviceListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> onDeviceSelected(position));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        startScan();
    }

    @Override
    public void onStop() {
        // Pending retries are dropped first, so none can restart the scan after it has been
        // stopped.
        handler.removeCallbacksAndMessages(null);
        MouseManager.getInstance().stopScan();
        super.onStop();
    }

    /**
     * With Bluetooth off, MouseManager.scan only switches it on, so the scan is asked for again.
     */
    private void startScan() {
        // The state is read before scan is called. A scan that switches Bluetooth on therefore
        // still schedules one more retry, and that retry finds Bluetooth on and stops repeating.
        boolean enabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        MouseManager.getInstance().scan(scanCallback);
        if (!enabled) {
            handler.postDelayed(this::startScan, BLUETOOTH_CHECK_DELAY);
        }
    }

    private void onDeviceSelected(int position) {
        // Clears the selection on every other row, so only the tapped device is marked.
        for (int i = 0; i < adapter.getCount(); i++) {
            ((ExtendedBluetoothDevice) adapter.getItem(i)).setSelect(i == position);
        }
        adapter.notifyDataSetChanged();
        ExtendedBluetoothDevice device = (ExtendedBluetoothDevice) adapter.getItem(position);
        // As in onStop, retries are cancelled before the scan stops, so none restarts it during
        // the connection.
        handler.removeCallbacksAndMessages(null);
        MouseManager.getInstance().stopScan();
        MouseManager.getInstance().setCurrentDevice(device.device);
        MouseManager.getInstance().connect(device.device);
    }
}
