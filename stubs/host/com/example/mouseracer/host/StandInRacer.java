/*
 * Stand-in for the toy racer, a Bluetooth LE device, under Robolectric's Bluetooth shadows. It
 * advertises its name to scans, offers the service with a write and a notify characteristic under
 * util.Constants' VER_NEW UUIDs, answers each write, decodes each frame it gets, sends battery
 * notifications and can drop the link. Used by the start and the tests.
 */
package com.example.mouseracer.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.example.mouseracer.util.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("deprecation")
public final class StandInRacer {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final long ADVERTISING_INTERVAL = 100;
    private static final long CONNECTION_INTERVAL = 10;

    public final BluetoothDevice device;
    private final String name;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private boolean connected;
    private boolean notifying;

    /** The handshake frame has been seen since the last connection. */
    public boolean handshakeSeen;
    /** The direction code and speed of the last drive frame, -1 before any. */
    public int direction = -1;
    public int speed = -1;
    /** Every drive frame's direction, in order. */
    public final List<Integer> directions = new ArrayList<>();
    public int refusedFrames;

    private StandInRacer(String name, String address) {
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /**
     * Switches a racer on and gives the phone Bluetooth LE; whether the phone's Bluetooth is on is
     * left as it is.
     */
    public static StandInRacer switchOn(String name, String address) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        StandInRacer racer = new StandInRacer(name, address);
        racer.advertise();
        return racer;
    }

    /**
     * While not connected, each running scan whose filters let the name through hears of the racer.
     */
    private void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (!connected && scanner != null) {
            ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50,
                    SystemClock.elapsedRealtimeNanos());
            for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(scanner).getActiveScans()) {
                List<ScanFilter> filters = scan.scanFilters();
                boolean passes = filters == null || filters.isEmpty()
                        || filters.stream().anyMatch(filter -> filter.matches(result));
                if (scan.scanCallback() != null && passes) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }
        handler.postDelayed(this::advertise, ADVERTISING_INTERVAL);
    }

    /** Flags, then the complete local name (AD type 0x09). */
    private byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(Constants.serviceUuid),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(Constants.writeUuid),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(Constants.notifyUuid),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notifyCharacteristic);
        appCallback = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new Link(appCallback));
        handshakeSeen = false;
        notifying = false;
        connected = true;
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** Sees what the phone sends before passing the answers on to the phone's callback. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) connected = false;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            receive(characteristic.getValue());
            // The answer comes with the next connection event.
            handler.postDelayed(() -> app.onCharacteristicWrite(g, characteristic, status), CONNECTION_INTERVAL);
        }
    }

    /**
     * A frame is 5a, its body, a checksum (the body's byte sum modulo 256) and a5. A body of six
     * bytes is the handshake; one of three is a drive command: direction, speed + 8, 00.
     */
    private void receive(byte[] frame) {
        int length = frame == null ? 0 : frame.length;
        if (length < 4 || frame[0] != 0x5a || (frame[length - 1] & 0xff) != 0xa5
                || (length != 9 && length != 6)) {
            refusedFrames++;
            return;
        }
        int sum = 0;
        for (int i = 1; i < length - 2; i++) sum += frame[i] & 0xff;
        if ((sum & 0xff) != (frame[length - 2] & 0xff)) {
            refusedFrames++;
            return;
        }
        if (length == 9) {
            handshakeSeen = true;
            return;
        }
        // The phone writes the direction's decimal digits as hex digits.
        String digits = String.format("%02x", frame[1]);
        if (!digits.matches("\\d\\d")) {
            refusedFrames++;
        } else {
            direction = Integer.parseInt(digits);
            speed = (frame[2] & 0xff) - 8;
            directions.add(direction);
        }
    }

    /** Notifies 0x4b and the level, as the racer reports its battery. */
    public void sendBattery(int level) {
        if (!connected || !notifying) return;
        notifyCharacteristic.setValue(new byte[]{0x4b, (byte) level});
        appCallback.onCharacteristicChanged(gatt, notifyCharacteristic);
    }

    /** Goes out of range: the link drops without the phone asking. */
    public void dropLink() {
        if (connected) shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    public boolean isConnected() {
        return connected;
    }
}
