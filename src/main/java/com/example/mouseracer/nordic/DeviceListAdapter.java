/*
 * Backs a device list with BLE scan results, keeping only devices whose advertised name matches
 * one of three accepted names. Each scan batch goes through update, which calls filter and then
 * either appends a new ExtendedBluetoothDevice or refreshes the one already held for that address,
 * located by findDevice. getView draws each row from that list, using the device's selection flag
 * to choose text colour and icons. The list is owned by the adapter and only changes through
 * update and clearDevices, and both of these notify the view.
 */
package com.example.mouseracer.nordic;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.mouseracer.R;
import com.example.mouseracer.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class DeviceListAdapter extends BaseAdapter {
    /**
     * Devices in the order they were first seen, at most one per Bluetooth address, because update
     * looks a device up before adding it.
     */
    private final ArrayList<ExtendedBluetoothDevice> mListValues = new ArrayList<>();
    private final Context mContext;

    public DeviceListAdapter(final Context context) {
        mContext = context;
    }

    /**
     * Returns a new list and leaves the input unchanged; null entries, entries with no device, and
     * devices with an empty or null name are dropped before the name check.
     */
    @NonNull
    public List<ScanResult> filter(@NonNull final List<ScanResult> devices) {
        final List<ScanResult> filteredDevices = new ArrayList<>();
        for (ScanResult scanResult : devices) {
            if (scanResult != null && scanResult.getDevice() != null &&
                    !TextUtils.isEmpty(scanResult.getDevice().getName())) {
                final String name = scanResult.getDevice().getName();
                // The accepted names are lower-cased here, and the scanned name is lower-cased
                // below, so the match is exact but ignores case: "MOUSE RACER" passes, while
                // "Mouse Racer 2" does not.
                ArrayList<String> nameList = new ArrayList<>();
                nameList.add("pets".toLowerCase());
                nameList.add("Pets Hunting".toLowerCase());
                nameList.add("Mouse Racer".toLowerCase());
                if (nameList.contains(name.toLowerCase())) {
                    filteredDevices.add(scanResult);
                }
            }
        }
        return filteredDevices;
    }

    // Adds newly found devices and refreshes name and RSSI of known ones
    public void update(final List<ScanResult>devices) {
        final List<ScanResult> filteredDevices = filter(devices);
        for(ScanResult scanResult : filteredDevices){
            ExtendedBluetoothDevice device = findDevice(scanResult);
            // When the address is not yet in the list, a new entry is appended at the end, so rows
            // already shown keep their positions.
            if (device == null) {
                final ExtendedBluetoothDevice newDevice = new ExtendedBluetoothDevice(scanResult);
                mListValues.add(newDevice);
            } else {
                // The name refreshed here comes from the scan record's advertised name, not from
                // the device name that filter checked, so it becomes null when the result carries
                // no scan record.
                device.name = scanResult.getScanRecord() != null ?
                        scanResult.getScanRecord().getDeviceName() : null;
                device.rssi = scanResult.getRssi();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Linear search by address via matches; returns null when the address is not yet listed.
     */
    private ExtendedBluetoothDevice findDevice(final ScanResult scanResult) {
        for (final ExtendedBluetoothDevice device : mListValues) {
            if (device.matches(scanResult)) {
                return device;
            }
        }
        return null;
    }

    public void clearDevices() {
        mListValues.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListValues.size();
    }

    @Override
    public Object getItem(int position) {
        return mListValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across clearDevices.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard view-holder pattern: child views are looked up once per inflated row and cached
        // in its tag, so recycled rows skip findViewById.
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        ViewHolder holder;
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(R.layout.device_list_row, parent, false);
            holder = new ViewHolder();
            holder.name = row.findViewById(R.id.name);
            holder.address = row.findViewById(R.id.address);
            holder.tvContent = row.findViewById(R.id.tvConnect);
            holder.leftImg = row.findViewById(R.id.iv_device_list_left);
            holder.rightImg = row.findViewById(R.id.iv_right_device_list);
            row.setTag(holder);
            // Background and 16 dp side padding are applied only when a row is first inflated;
            // recycled rows keep them.
            row.setBackgroundColor(Color.TRANSPARENT);
            int padding = DisplayUtils.dip2px(mContext, 16);
            row.setPadding(padding, 0, padding, 0);

        } else {
            holder = (ViewHolder) row.getTag();
        }
        // All bound fields are set on every call, so a recycled row never shows the previous
        // device's selection state.
        ExtendedBluetoothDevice device = (ExtendedBluetoothDevice) getItem(position);
        String name = device.name;
        holder.name.setText(name);
        holder.address.setText(device.device.getAddress());
        holder.name.setTextColor(mContext.getResources().getColor(device.isSelect() ? R.color.device_selected : R.color.device_unselected));
        // The connect label is always hidden and the right icon always shown.
        holder.tvContent.setVisibility(View.GONE);
        holder.rightImg.setVisibility(View.VISIBLE);
        holder.leftImg.setImageResource(device.isSelect() ? R.mipmap.ic_ble_selected : R.mipmap.ic_ble_unselected);


        holder.rightImg.setImageResource(device.isSelect() ? R.mipmap.ic_ble_right_selected : R.mipmap.ic_ble_right_unselected);
        return row;
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    private class ViewHolder {
        private TextView name;
        private TextView address;
        private TextView tvContent;
        private ImageView leftImg;
        private ImageView rightImg;
    }
}
