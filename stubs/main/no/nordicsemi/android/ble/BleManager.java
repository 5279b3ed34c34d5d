/*
 * Stand-in for the Nordic BLE library's 1.x BleManager, which no registry serves (Maven Central
 * holds only 2.2 and later, whose API differs). Only the members that the app calls: it connects
 * through the platform's BluetoothGatt, runs the subclass's initialization queue and reports each
 * step to the BleManagerCallbacks. Every GATT event is handled on the main looper.
 */
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Deque;
import java.util.UUID;

public abstract class BleManager {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    protected BleManagerCallbacks mCallbacks;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt mBluetoothGatt;
    private BluetoothDevice mDevice;
    private boolean mConnected;
    private boolean mUserDisconnected;

    public BleManager(Context context) {
        mContext = context;
    }

    public void setGattCallbacks(BleManagerCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void connect(BluetoothDevice device) {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        mDevice = device;
        mConnected = false;
        mUserDisconnected = false;
        mCallbacks.onDeviceConnecting(device);
        mBluetoothGatt = device.connectGatt(mContext, shouldAutoConnect(), getGattCallback());
    }

    /**
     * Returns false when there is no connection to close.
     */
    public boolean disconnect() {
        if (mBluetoothGatt == null || !mConnected) return false;
        mUserDisconnected = true;
        mCallbacks.onDeviceDisconnecting(mDevice);
        mBluetoothGatt.disconnect();
        return true;
    }

    public boolean isConnected() {
        return mConnected;
    }

    protected boolean shouldAutoConnect() {
        return false;
    }

    protected abstract BleManagerGattCallback getGattCallback();

    public abstract class BleManagerGattCallback extends BluetoothGattCallback {
        private Deque<Request> mInitQueue;

        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        /** The requests run one after the other once the services are discovered. */
        protected abstract Deque<Request> initGatt(BluetoothGatt gatt);

        protected abstract void onDeviceDisconnected();

        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        }

        protected void onBatteryValueReceived(BluetoothGatt gatt, int value) {
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> {
                if (gatt != mBluetoothGatt) return;
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    mConnected = true;
                    mCallbacks.onDeviceConnected(mDevice);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    boolean wasConnected = mConnected;
                    mConnected = false;
                    mInitQueue = null;
                    onDeviceDisconnected();
                    gatt.close();
                    mBluetoothGatt = null;
                    if (mUserDisconnected || !wasConnected) {
                        mCallbacks.onDeviceDisconnected(mDevice);
                    } else {
                        mCallbacks.onLinklossOccur(mDevice);
                    }
                } else {
                    mCallbacks.onError(mDevice, "Error on connection state change", status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                if (gatt != mBluetoothGatt) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mCallbacks.onError(mDevice, "Error on discovering services", status);
                } else if (!isRequiredServiceSupported(gatt)) {
                    mCallbacks.onDeviceNotSupported(mDevice);
                    disconnect();
                } else {
                    // This stub always passes false for the optional-services flag, while the
                    // library's BleManager sets it from isOptionalServiceSupported, which the stub
                    // lacks.
                    mCallbacks.onServicesDiscovered(mDevice, false);
                    mInitQueue = initGatt(gatt);
                    nextRequest(gatt);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mHandler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    mCallbacks.onError(mDevice, "Error on writing descriptor", status);
                }
                nextRequest(gatt);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    onCharacteristicWrite(gatt, characteristic);
                } else {
                    mCallbacks.onError(mDevice, "Error on writing characteristic", status);
                }
                nextRequest(gatt);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    onCharacteristicRead(gatt, characteristic);
                } else {
                    mCallbacks.onError(mDevice, "Error on reading characteristic", status);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mHandler.post(() -> {
                if (BATTERY_LEVEL.equals(characteristic.getUuid())) {
                    int value = characteristic.getValue()[0] & 0xff;
                    onBatteryValueReceived(gatt, value);
                    mCallbacks.onBatteryValueReceived(mDevice, value);
                } else {
                    onCharacteristicNotified(gatt, characteristic);
                }
            });
        }

        /**
         * Starts the next initialization request, or reports the device ready when none is left.
         * A request that cannot start is skipped.
         */
        private void nextRequest(BluetoothGatt gatt) {
            if (mInitQueue == null) return;
            Request request = mInitQueue.poll();
            if (request == null) {
                mInitQueue = null;
                mCallbacks.onDeviceReady(mDevice);
            } else if (!start(gatt, request)) {
                nextRequest(gatt);
            }
        }

        @SuppressWarnings("deprecation")
        private boolean start(BluetoothGatt gatt, Request request) {
            BluetoothGattCharacteristic characteristic = request.characteristic;
            if (characteristic == null) return false;
            // This stub only writes or enables notifications: every other request type is treated
            // as enabling notifications, while the library's BleManager also carries out reads,
            // indications and battery-level requests.
            if (request.type == Request.Type.WRITE) {
                characteristic.setValue(request.value);
                return gatt.writeCharacteristic(characteristic);
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (!gatt.setCharacteristicNotification(characteristic, true) || descriptor == null) return false;
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(descriptor);
        }
    }
}
