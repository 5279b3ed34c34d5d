/*
 * Wraps a BluetoothDevice together with a mutable display name, signal strength, bonded flag and
 * selection flag. It is built either from a scan result or from a device given directly, which is
 * marked bonded and has no RSSI, and matches compares entries by MAC address.
 */
package com.example.mouseracer.nordic;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class ExtendedBluetoothDevice {
    /**
     * Sentinel RSSI assigned by the BluetoothDevice constructor, where no scan reading exists.
     */
    static final int NO_RSSI = -1000;
    public final BluetoothDevice device;
    public String name;
    public int rssi;
    public boolean isBonded;
    private boolean select;

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public ExtendedBluetoothDevice(final ScanResult scanResult) {
        device = scanResult.getDevice();
        name = scanResult.getScanRecord() != null ? scanResult.getScanRecord().getDeviceName() : null;
        rssi = scanResult.getRssi();
        isBonded = false;

    }

    /**
     * Name comes from the device itself rather than a scan record.
     */
    public ExtendedBluetoothDevice(final BluetoothDevice device) {
        this.device = device;
        name = device.getName();
        rssi = NO_RSSI;
        isBonded = true;

    }

    /**
     * Equality by address string only; name and RSSI changes do not affect matching.
     */
    public boolean matches(final ScanResult scanResult) {
        return device.getAddress().equals(scanResult.getDevice().getAddress());
    }
}
