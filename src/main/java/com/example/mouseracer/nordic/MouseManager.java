/*
 * Drives one BLE connection to the device through Nordic's BleManager. A lazily created singleton
 * keeps a protocol variant in type, and that variant selects the service and characteristic UUIDs
 * and the command frame format. type must therefore be set before connecting, because
 * isRequiredServiceSupported and initGatt read it. During setup the manager enables notifications
 * and, for VER_NEW, queues a randomised handshake frame. Commands are encoded by getData and sent
 * by writeData. Write completions and battery notifications reach a single BatteryChangedListener
 * on the main thread through mHandler. LE scanning is also started and stopped here, and the last
 * scan callback is remembered.
 */
package com.example.mouseracer.nordic;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.example.mouseracer.activity.MyApplication;
import com.example.mouseracer.util.Constants;
import com.example.mouseracer.util.MathUtils;
import com.example.mouseracer.util.ToastUtil;

import java.lang.reflect.Method;
import java.util.Deque;
import java.util.LinkedList;
import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.Request;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class MouseManager extends BleManager {
    /**
     * Values for type: they select both the UUID set and the frame layout in getData.
     */
    public static final int VER_OLD = 0;
    public static final int VER_NEW = 1;
    /**
     * Created on first getInstance call using the application context.
     */
    private static MouseManager ourInstance;
    private static final String TAG = "MouseManager";
    private BluetoothDevice currentDevice;
    /**
     * Callback from the last successful scan call, used and cleared by the no-argument stopScan.
     */
    private ScanCallback scanCallback;
    private boolean autoConnect=false;

    /**
     * VER_OLD selects the Constants entries ending in 2; any other type value selects the plain
     * ones, and the same rule holds in the two getters below.
     */
    final UUID getService() {
        return UUID.fromString(type == VER_OLD ? Constants.serviceUuid2 : Constants.serviceUuid);
    }

    final UUID getWriteCs() {
        return UUID.fromString(type == VER_OLD ? Constants.writeUuid2 : Constants.writeUuid);
    }

    final UUID getNotifyCs() {
        return UUID.fromString(type == VER_OLD ? Constants.notifyUuid2 : Constants.notifyUuid);
    }

    @SuppressWarnings("WeakerAccess")
    BluetoothGatt mGatt;
    @SuppressWarnings("WeakerAccess")
    BluetoothGattCharacteristic appWriteCs, appNotifyCs;

    BatteryChangedListener batteryChangedListener;
    /**
     * Defaults to the new protocol.
     */
    int type = VER_NEW;

    /**
     * The one listener (set via setBatteryChangedListener) that receives battery levels, failed
     * sends, setup start and completed writes.
     */
    public interface BatteryChangedListener {
        void onBatteryChanged(int battery);

        void onSendDataFailed(int cmd, int value);

        void onDeviceInitted();

        void onCharacteristicWrite(byte[] data);
    }

    public MouseManager(@NonNull Context context) {
        super(context);
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized MouseManager getInstance() {
        if (ourInstance == null) ourInstance = new MouseManager(MyApplication.getInstance());
        return ourInstance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setBatteryChangedListener(BatteryChangedListener batteryChangedListener) {
        this.batteryChangedListener = batteryChangedListener;
    }

    @Override
    public void setGattCallbacks(@NonNull BleManagerCallbacks callbacks) {
        Log.e("sen","setGattCallbacks is null----"+(callbacks==null));
        super.setGattCallbacks(callbacks != null ? callbacks : new BleManagerCallbacks() {
            @Override
            public void onDeviceConnecting(BluetoothDevice device) {

            }

            @Override
            public void onDeviceConnected(BluetoothDevice device) {

            }

            @Override
            public void onDeviceDisconnecting(BluetoothDevice device) {

            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device) {

            }

            @Override
            public void onLinklossOccur(BluetoothDevice device) {

            }

            @Override
            public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {

            }

            @Override
            public void onDeviceReady(BluetoothDevice device) {

            }

            @Override
            public void onBondingRequired(BluetoothDevice device) {

            }

            @Override
            public void onBonded(BluetoothDevice device) {

            }

            @Override
            public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device) {
                return false;
            }

            @Override
            public void onBatteryValueReceived(BluetoothDevice device, int value) {

            }

            @Override
            public void onError(BluetoothDevice device, String message, int errorCode) {

            }

            @Override
            public void onDeviceNotSupported(BluetoothDevice device) {

            }
        });
    }

    @Override
    @NonNull
    protected BleManagerGattCallback getGattCallback() {
        return mGattCallback;
    }

    @Override
    public boolean disconnect() {
        Log.e(TAG, "--------disconnect---------");
        if (mCallbacks == null) {
            mCallbacks = new BleManagerCallbacks() {
                @Override
                public void onDeviceConnecting(BluetoothDevice device) {

                }

                @Override
                public void onDeviceConnected(BluetoothDevice device) {

                }

                @Override
                public void onDeviceDisconnecting(BluetoothDevice device) {

                }

                @Override
                public void onDeviceDisconnected(BluetoothDevice device) {

                }

                @Override
                public void onLinklossOccur(BluetoothDevice device) {

                }

                @Override
                public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {

                }

                @Override
                public void onDeviceReady(BluetoothDevice device) {

                }

                @Override
                public void onBondingRequired(BluetoothDevice device) {

                }

                @Override
                public void onBonded(BluetoothDevice device) {

                }

                @Override
                public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device) {
                    return false;
                }

                @Override
                public void onBatteryValueReceived(BluetoothDevice device, int value) {

                }

                @Override
                public void onError(BluetoothDevice device, String message, int errorCode) {

                }

                @Override
                public void onDeviceNotSupported(BluetoothDevice device) {

                }
            };
        }
        return super.disconnect();
    }

    private final BleManagerGattCallback mGattCallback = new BleManagerGattCallback() {
        @Override
        protected Deque<Request> initGatt(BluetoothGatt gatt) {
            Log.e(TAG, "initGatt");

            mGatt = gatt;
            final LinkedList<Request> requests = new LinkedList<>();
            // Relies on appNotifyCs having been set by isRequiredServiceSupported.
            requests.add(Request.newEnableNotificationsRequest(appNotifyCs));
            if (type == VER_NEW) {
                String randomHex = MathUtils.randomHexString(12);
                // Twelve random hex characters give six payload bytes, and the checksum of that
                // text is appended. The whole frame sits between 0x5a and 0xa5, the same framing
                // getData uses for VER_NEW.
                byte[] data = MathUtils.hexStringToBytes("5a" + randomHex + MathUtils.makeChecksum(randomHex) + "a5");
                requests.add(Request.newWriteRequest(appWriteCs, data));
            }
            if (batteryChangedListener != null)
                batteryChangedListener.onDeviceInitted();

            // 刷新
            refreshDeviceCache();

            return requests;
        }

        @Override
        protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
            // Both characteristics must exist under the type's service for the device to be
            // accepted.
            BluetoothGattService service = gatt.getService(getService());
            if (service != null) {
                appWriteCs = service.getCharacteristic(getWriteCs());
                appNotifyCs = service.getCharacteristic(getNotifyCs());
            }
            return appWriteCs != null && appNotifyCs != null;
        }

        @Override
        protected void onDeviceDisconnected() {
            // Clearing these makes writeData return false until the next connection is set up.
            appWriteCs = null;
            appNotifyCs = null;
            mGatt = null;
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicRead(gatt, characteristic);

        }

        @Override
        protected void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            Log.d("aaa", "onCharacteristicWrite:" + MathUtils.bytesToHexString(characteristic.getValue()));
            if (batteryChangedListener != null) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        byte[] data = characteristic.getValue();
                        if (data != null)
                            batteryChangedListener.onCharacteristicWrite(data);
                    }
                });
            }


        }

        @Override
        protected void onBatteryValueReceived(BluetoothGatt gatt, int value) {
            // Stores the raw value in the public battery field before forwarding it; the
            // notification path below does not update that field.
            battery = value;
            if (batteryChangedListener != null)
                batteryChangedListener.onBatteryChanged(value);
        }

        @Override
        protected void onCharacteristicNotified(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, "onCharacteristicNotified:" + MathUtils.bytesToHexString(characteristic.getValue()));
            // Notifications starting with 0x4b carry the battery level in byte 1, scaled by 10.
            // For example, 0x07 is reported as 70. The value is read now, before a later
            // notification can replace it.
            final byte[] data = characteristic.getValue();
            // Runs on the main thread; notifications whose first byte is not 0x4b are ignored.
            mHandler.post(() -> {
                if (data[0] == 0x4b) {
                    // The mask reads the byte as unsigned, so 0x0a gives 10 and is reported as
                    // 100.
                    int battery = data[1] & 0xff;
                    if (batteryChangedListener != null)
                        batteryChangedListener.onBatteryChanged(battery * 10);
                }
            });

        }
    };

    public int battery = 0;

    /**
     * Main-looper handler, so listener calls from GATT callbacks happen on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 刷新
     *
     * @return
     */
    public boolean refreshDeviceCache() {
        boolean isSuccess = false;
        if (mGatt != null) {
            try {
                Method refresh = mGatt.getClass().getMethod("refresh");
                if (refresh != null) {
                    isSuccess = (Boolean) refresh.invoke(mGatt);
                    Log.e(TAG, "refreshDeviceCache");
                }

            } catch (Exception e) {
                Log.i(TAG, "An exception occured while refreshing device");
            }
        }
        ToastUtil.showDialog("refresh device cache "+(isSuccess?"suc":"failed"));
        return isSuccess;
    }


    /**
     * Sends a write with response (WRITE_TYPE_DEFAULT) and returns only whether the write was
     * started; delivery is reported later through onCharacteristicWrite.
     */
    public boolean writeData(byte[] data) {// 只写不读
        if (mGatt != null && appNotifyCs != null) {
            appWriteCs.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            appWriteCs.setValue(data);
            boolean initiated = mGatt.writeCharacteristic(appWriteCs);
            Log.i(TAG, "writeData= cmd=" + MathUtils.bytesToHexString(data) + "\tinitiated=" + initiated);
            return initiated;
        } else return false;
    }

    /**
     * When getData returns null, because type is neither variant, nothing is sent and
     * onSendDataFailed is not called either.
     */
    public void writeData(int cmd, int value) {
        Log.i("sen", "writeData\tcmd=" + cmd);
        byte[] data = getData(cmd, value);
        if (data != null) {
            boolean b = writeData(data);
            if (!b && batteryChangedListener != null) {
                batteryChangedListener.onSendDataFailed(cmd, value);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    public byte[] getData(int cmd, int value) {
        String cmdDigits = String.format("%02d", cmd);
        if (type == VER_OLD) {
            value = value + 1;
            return MathUtils.hexStringToBytes("05" + MathUtils.convertDecimalToHex(value) + cmdDigits);
        } else if (type == VER_NEW) {
            final int byte3 = value + 8;
            String chksum = MathUtils.makeChecksum(cmdDigits + MathUtils.convertDecimalToHex(byte3) + "00");
            return MathUtils.hexStringToBytes("5a" + cmdDigits + MathUtils.convertDecimalToHex(byte3) + "00" + chksum + "a5");
        }
        return null;
    }
    /**
     * If Bluetooth is off, this only asks the adapter to turn on and starts no scan, so the caller
     * has to call scan again later.
     */
    public void scan(ScanCallback callback) {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        if (!bt.isEnabled()) {
            bt.enable();
        } else {
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            // Low-latency scanning with a 1000 ms report delay, so results arrive in batches about
            // once a second instead of one by one.
            final ScanSettings settings = new ScanSettings.Builder()
                    .setLegacy(false)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(1000)
                    .setUseHardwareBatchingIfSupported(false)
                    .build();
            // No filters, so every advertiser is reported; name filtering happens in
            // DeviceListAdapter.filter.
            scanner.startScan(null, settings, callback);
            scanCallback = callback;
        }
    }
    /**
     * Stops the given callback and leaves the remembered one untouched.
     */
    public void stopScan(ScanCallback scanCallback) {
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        scanner.stopScan(scanCallback);
    }

    /**
     * Stops the remembered callback once and then forgets it, so repeated calls do nothing.
     */
    public void stopScan(){
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        if (scanCallback != null) {
            Log.e("Sen","---------stopScan--------"+scanCallback);
            scanner.stopScan(scanCallback);
            scanCallback = null;
        }
    }

    public void setCurrentDevice(BluetoothDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

    public BluetoothDevice getCurrentDevice() {
        return currentDevice;
    }

    @Override
    protected boolean shouldAutoConnect() {
        return false;
    }
}
