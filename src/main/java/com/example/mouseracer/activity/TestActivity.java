/*
 * Drives a connected BLE device with held buttons or with an automatic timed sequence of commands,
 * and scans again when the link breaks. onCreate checks BLE support and state and scans for
 * devices named "pets" or "Pets Hunting". It then connects the first named result through the
 * MouseManager singleton, whose callbacks arrive here. After onDeviceInitted sets isConnected,
 * writeCmd sends each command, and each write confirmation in onCharacteristicWrite schedules the
 * next send, so sending is a loop paced by the device. The queue, cmd and isConnected are shared
 * by these callbacks and by the handler tasks.
 */
package com.example.mouseracer.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.example.mouseracer.R;
import com.example.mouseracer.bean.TestCmd;
import com.example.mouseracer.nordic.MouseManager;
import com.example.mouseracer.nordic.ScannerFragment;
import com.example.mouseracer.util.SLog;
import com.example.mouseracer.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class TestActivity extends BaseActivity implements BleManagerCallbacks, MouseManager.BatteryChangedListener,
        View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.btn_test_left)
    Button btnTestLeft;
    @BindView(R.id.btn_test_right)
    Button btnTestRight;
    @BindView(R.id.btn_test_top)
    Button btnTestTop;
    @BindView(R.id.btn_test_bottom)
    Button btnTestBottom;
    /**
     * Checking or unchecking this box while connected restarts the automatic sequence. Touching a
     * direction button unchecks it and disables it until the finger lifts.
     */
    @BindView(R.id.cb_auto_run)
    CheckBox cbAutoRun;
    private String tag = getClass().getSimpleName();
    /**
     * Every Runnable in this class is posted here, so all of them run on the main thread. A single
     * removeCallbacksAndMessages(null) cancels every pending send, heartbeat and timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<String> address = new ArrayList<>();

    private SVProgressHUD hud;
    MouseManager bleManager;
    /**
     * Request code matched in onActivityResult for the system prompt that enables Bluetooth.
     */
    protected static final int REQUEST_ENABLE_BT = 2;
    private ScanCallback scanCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
        isdebug = false;
        ensureBLESupported();
        // Called for its side effect: when the adapter is off it opens the enable prompt, and the
        // answer arrives in onActivityResult.
        isBLEEnabled();
        startScan();
        MouseManager.getInstance().setBatteryChangedListener(this);
        btnTestBottom.setOnTouchListener(this);
        btnTestLeft.setOnTouchListener(this);
        btnTestRight.setOnTouchListener(this);
        btnTestTop.setOnTouchListener(this);
        // The same singleton gets this activity as its GATT callbacks, so connection events and
        // write confirmations arrive in the overrides below.
        bleManager = MouseManager.getInstance();
        bleManager.setGattCallbacks(this);
        // Each tag is the command code written while that button is held, e.g. holding the top
        // button sends command 1.
        btnTestTop.setTag(1);
        btnTestBottom.setTag(2);
        btnTestLeft.setTag(4);
        btnTestRight.setTag(8);
        cbAutoRun.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the scan and the pending tasks, and hands the singleton no-op callbacks, so later
        // BLE events do not reach a destroyed screen.
        stopScan();
        handler.removeCallbacksAndMessages(null);
        MouseManager.getInstance().setBatteryChangedListener(null);
        MouseManager.getInstance().setGattCallbacks(null);
        super.onDestroy();
    }

    /**
     * Adds ScannerFragment to the framelayout container; this runs only after the user accepts the
     * enable prompt.
     */
    private void showDialog() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.framelayout, ScannerFragment.getInstance(null),
                        ScannerFragment.class.getSimpleName())
                .commit();
    }

    protected void showBLEDialog() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    }


    @Override
    public void onDeviceReady(@NonNull BluetoothDevice device) {
        super.onDeviceReady(device);
        Log.e("Sen", "---------onDeviceReady--------");
        // Cancelling reConnection stops the 2-second watchdog set in onDeviceConnected, so a
        // device that becomes ready in time keeps its link.
        handler.removeCallbacks(reConnection);
        stopScan();
        // When Bluetooth is off, isBLEEnabled opens the enable prompt again, and the pending tasks
        // are left in place.
        if (!isBLEEnabled()) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        runOnUiThread(() -> {
            if (hud != null) {
                hud.dismiss();
            }

        });
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        Log.e("sen", "onDeviceConnected");
        ToastUtil.showDialog("onDeviceConnected", isdebug);
        findResult = null;
        handler.removeCallbacksAndMessages(null);

        // Watchdog: if onDeviceReady does not remove this within 2000 ms, reConnection disconnects
        // and scans again.
        handler.postDelayed(reConnection, 2000);
    }

    @Override
    public void onLinklossOccur(BluetoothDevice device) {
        super.onLinklossOccur(device);
        Log.e("Sen", "---------onLinklossOccur--------");
        runOnUiThread(() -> {
            if (hud != null) {
                hud.dismiss();
            }

        });
        // Drops the pending steps and clears isConnected, so writeCmd ignores presses until
        // onDeviceInitted runs again.
        queue.clear();
        isConnected = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        Log.e("sen", "onDeviceDisconnected");
        ToastUtil.showDialog("onDeviceDisconnected", false);
        // The flag is reset first because startScan returns at once while it is set.
        isScanning = false;
        startScan();
        queue.clear();
        isConnected = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            finish();
        } else if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            showDialog();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError(@NonNull BluetoothDevice device, @NonNull String message, int errorCode) {
        SLog.e("sen  ", "test onError=" + message);
        // Any error discards the queue and all pending tasks and starts a scan, then shows the
        // message on the UI thread.
        queue.clear();
        handler.removeCallbacksAndMessages(null);
        startScan();
        runOnUiThread(() -> {
            if (hud != null) {
                hud.dismiss();
            }
            ToastUtil.showMessage(message);

        });
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
        Log.e("sen", "onServicesDiscovered");
        super.onServicesDiscovered(device, optionalServicesFound);
    }

    @Override
    public void onDeviceNotSupported(@NonNull BluetoothDevice device) {
        runOnUiThread(() -> {
            if (hud != null) {
                hud.dismiss();
            }
            ToastUtil.showMessage("Device not support!");

        });
    }

    /**
     * Checks whether the Bluetooth adapter is enabled.
     */
    private boolean isBLEEnabled() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = bluetoothManager.getAdapter();
        // A null adapter means there is no Bluetooth hardware, and it is treated the same as an
        // adapter that is off.
        boolean open = adapter != null && adapter.isEnabled();
        if (!open) {
            showBLEDialog();
        }
        return open;
    }

    /**
     * Ensured BLE supported
     */
    private void ensureBLESupported() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.no_ble, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private boolean isScanning = false;

    /**
     * Start scanning for Bluetooth devices.
     */
    private void startScan() {
        Log.e("Sen", "---------startScan--------");
        // findResult is cleared even when a scan is already running, so the next batch result may
        // start a new connection.
        findResult = null;
        // This flag keeps a second call from registering the same callback again while a scan
        // runs.
        if (isScanning) return;
        isScanning = true;
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // With a 100 ms report delay, results arrive in groups through onBatchScanResults, which
        // is where devices are picked up.
        final ScanSettings settings = new ScanSettings.Builder()
                .setLegacy(false)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(100)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        // Only advertisements whose device name is exactly one of these two strings pass the
        // filter.
        final List<ScanFilter> filters = new ArrayList<>();
        filters.add(new ScanFilter.Builder().setDeviceName("pets").build());
        filters.add(new ScanFilter.Builder().setDeviceName("Pets Hunting").build());
        scanner.startScan(filters, settings, getScanCallback());
    }

    final void stopScan() {
        Log.e("sen", "stopScan");
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        // Must pass the same callback instance that startScan registered; getScanCallback creates
        // that instance only once.
        scanner.stopScan(getScanCallback());
        isScanning = false;

    }

    /**
     * Holds the result being connected. Null means no connection is claimed, and each reset to
     * null lets the next batch result connect.
     */
    ScanResult findResult = null;

    private ScanCallback getScanCallback() {
        if (scanCallback == null) {
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(final int callbackType, @NonNull final ScanResult result) {
                    final ArrayList<ScanResult> results = new ArrayList<>();
                    results.add(result);
                }

                @Override
                public void onBatchScanResults(@NonNull final List<ScanResult> list) {
                    for (ScanResult result : list) {
                        Log.e("sen", "onBatchScanResults---" + list.size() + "\t" + (findResult == null));
                        // A batch may contain several named results, but the findResult check on
                        // the UI thread lets only the first one connect.
                        if (!TextUtils.isEmpty(result.getDevice().getName())) {

                            TestActivity.this.findViewById(R.id.btn_stop_scan).performClick();

                            // The check and the set of findResult both run on the UI thread, so
                            // two results from one batch cannot both call connect.
                            runOnUiThread(() -> {
                                if (findResult == null) {
                                    stopScan();
                                    findResult = result;
                                    bleManager.connect(result.getDevice());
                                    Log.e("sen", "connect---" + list.size());
                                }

                            });
                        }

                    }
                }

                @Override
                public void onScanFailed(final int errorCode) {
                    // Releases the failed scan and its flag, so the next startScan runs.
                    stopScan();
                }
            };
        }
        return scanCallback;
    }

    @Override
    public void onBatteryChanged(final int batteryValue) {
    }

    @Override
    public void onSendDataFailed(int cmd, int value) {

    }

    @Override
    public void onDeviceInitted() {
        SLog.e(tag, "onDeviceInitted");
        queue.clear();
        buildTestCmds();
        findResult = null;
        isConnected = true;
    }

    @Override
    public void onCharacteristicWrite(byte[] data) {
        // For writes longer than 6 bytes, the head step's start time is set to now and
        // handlerWriteBack chooses the next write. Both branches cancel timeCountTask because the
        // write was confirmed.
        if (data.length > 6) {
            long currentTime = new Date().getTime();
            if (queue.size() > 0) {
                queue.peek().setStartTime(currentTime);
            }
            handler.removeCallbacks(timeCountTask);
            handlerWriteBack();
            return;
        }
        handler.removeCallbacks(timeCountTask);
        // For shorter writes, a held button (cmd not -1) is sent again at once; otherwise, in auto
        // mode, the queue is advanced after 100 ms.
        if (cmd != -1) {
            handler.post(sendTask);
            return;
        }
        if (isAuto()) {
            handler.postDelayed(sendAutoTask, 100);
            return;
        }

    }

    private Runnable sendAutoTask = new Runnable() {
        @Override
        public void run() {
            handlerWriteBack();
        }
    };
    /**
     * singleCmdTime and lastCmd only feed the log line in writeCmd that reports how long the
     * previous command kept being sent.
     */
    private long singleCmdTime;
    private int lastCmd = -1;

    private boolean isConnected;
    /**
     * In milliseconds: the confirmation timeout in auto mode; doubled, it gives the 800 ms delay
     * before a heartbeat.
     */
    private int timeOut = 400;
    /**
     * Runs when no write confirmation has arrived within timeOut of a write in auto mode; every
     * confirmation removes it.
     */
    private Runnable timeCountTask = new Runnable() {
        @Override
        public void run() {
            Log.e("Sen", "---------timeCountTask run--------");
            MouseManager.getInstance().disconnect();
            startScan();
        }
    };


    private boolean openSendTimeOut() {
        return isAuto();
    }

    private void writeCmd(int cmd, int speed) {
        // Writes made before onDeviceInitted, or after a link loss or a disconnect, are dropped
        // without notice.
        if (!isConnected) {
            return;
        }
        // When the command changes, e.g. from 1 to 0, logs how long command 1 was sent and
        // restarts the timer.
        if (lastCmd != cmd) {
            long cur = new Date().getTime();
            SLog.e(tag, "single cmd send  cmd=" + lastCmd + "\ttotal time:" + (cur - singleCmdTime));
            lastCmd = cmd;
            singleCmdTime = cur;
        }

        // Only auto mode arms a timeout. Each write posts a new timeCountTask, and if no
        // confirmation arrives within 400 ms the device is disconnected and scanning starts again.
        if (openSendTimeOut()) {
            handler.postDelayed(timeCountTask, timeOut);
        }
        MouseManager.getInstance().writeData(cmd, speed);

    }


    /**
     * Writes command 0 at speed 0; handlerWriteBack schedules it 800 ms after it finds the queue
     * empty.
     */
    private Runnable heartTask = new Runnable() {
        @Override
        public void run() {
            writeCmd(0, 0);
        }
    };

    private Queue<TestCmd> queue = new LinkedList<>();

    /**
     * Posted 2000 ms after a connection, and runs only if onDeviceReady has not removed it.
     */
    private Runnable reConnection = new Runnable() {
        @Override
        public void run() {
            Log.e("Sen", "---------reConnection run--------");
            MouseManager.getInstance().disconnect();
            startScan();
        }
    };

    private void handlerWriteBack() {
        // An empty queue has no step to run, so only a heartbeat is scheduled.
        if (queue.size() < 1) {
            handler.postDelayed(heartTask, timeOut * 2);
            return;
        }
        handler.removeCallbacks(heartTask);
        long startTime = queue.peek().getStartTime();
        long currentTime = new Date().getTime();

        // Example: the head is command 1 with aliveTime 200, stamped at t=1000. At t=1150 it is
        // written again; at t=1200 or later it is dropped, and the following command 0 is stamped
        // and written.
        if (currentTime - startTime >= queue.peek().getAliveTime()) {
            queue.poll();
            if (queue.size() > 0) {
                queue.peek().setStartTime(currentTime);
                writeCmd(queue.peek().getCmd(), getSpeed());
            } else {
                // The last step is done, so a heartbeat is scheduled and a completion toast is
                // posted.
                handler.postDelayed(heartTask, timeOut * 2);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(), "自动测试完成", Toast.LENGTH_SHORT).show();
                        Log.e("Sen", "---------自动测试完成--------");
                    }
                });
            }
        } else {
            writeCmd(queue.peek().getCmd(), getSpeed());
        }
    }

    private boolean isAuto() {
        // Only the checkbox state decides auto mode, and it is read on every call.
        return cbAutoRun.isChecked();
    }

    /**
     * Builds seven steps that alternate moves and pauses from the current field values. With empty
     * fields: 1 for 200 ms, 0 for 1000, 2 for 200, 0 for 1000, 4 for 200, 0 for 1000, 8 for 200,
     * or 3800 ms in all. Writes use getSpeed at send time rather than the stored speed.
     */
    private void buildTestCmds() {
        TestCmd testCmd = new TestCmd();
        testCmd.setCmd(1);
        testCmd.setAliveTime(getRunTime());
        testCmd.setSpeed(getSpeed());
        queue.add(testCmd);

        TestCmd testCmd1 = new TestCmd();
        testCmd1.setCmd(0);
        testCmd1.setAliveTime(getSpaceTime());
        testCmd1.setSpeed(getSpeed());
        queue.add(testCmd1);

        TestCmd testCmd2 = new TestCmd();
        testCmd2.setCmd(2);
        testCmd2.setAliveTime(getRunTime());
        testCmd2.setSpeed(getSpeed());
        queue.add(testCmd2);

        TestCmd testCmd3 = new TestCmd();
        testCmd3.setCmd(0);
        testCmd3.setAliveTime(getSpaceTime());
        testCmd3.setSpeed(getSpeed());
        queue.add(testCmd3);

        TestCmd testCmd4 = new TestCmd();
        testCmd4.setCmd(4);
        testCmd4.setAliveTime(getTurnTime());
        testCmd4.setSpeed(getSpeed());
        queue.add(testCmd4);

        TestCmd testCmd5 = new TestCmd();
        testCmd5.setCmd(0);
        testCmd5.setAliveTime(getSpaceTime());
        testCmd5.setSpeed(getSpeed());
        queue.add(testCmd5);

        TestCmd testCmd6 = new TestCmd();
        testCmd6.setCmd(8);
        testCmd6.setAliveTime(getTurnTime());
        testCmd6.setSpeed(getSpeed());
        queue.add(testCmd6);


    }

    @BindView(R.id.et_test_runtime)
    EditText etTestRuntime;
    @BindView(R.id.et_test_turn)
    EditText etTestTurn;
    @BindView(R.id.et_test_speed)
    EditText etTestSpeed;
    @BindView(R.id.et_test_space_time)
    EditText etTestSpaceTime;

    private int getRunTime() {
        String timeText = etTestRuntime.getText().toString();
        // Empty or non-digit text gives the default. The check runs on the untrimmed text, so "200
        // " with a trailing space also falls back to 200.
        if (TextUtils.isEmpty(timeText) || !TextUtils.isDigitsOnly(timeText)) {
            return 200;
        } else {
            return Integer.valueOf(timeText.trim());
        }

    }

    private int getTurnTime() {
        String timeText = etTestTurn.getText().toString();
        if (TextUtils.isEmpty(timeText) || !TextUtils.isDigitsOnly(timeText)) {
            return 200;
        } else {
            return Integer.valueOf(timeText.trim());
        }

    }

    private int getSpeed() {
        String speedText = etTestSpeed.getText().toString();
        // The value is clamped to 0..19: "25" becomes 19, and empty text gives 0.
        if (TextUtils.isEmpty(speedText) || !TextUtils.isDigitsOnly(speedText)) {
            return 0;
        } else {
            int speed = Integer.valueOf(speedText.trim());
            if (speed < 0) {
                speed = 0;
            }
            if (speed > 19) {
                speed = 19;
            }
            return speed;
        }

    }

    private int getSpaceTime() {
        String timeText = etTestSpaceTime.getText().toString();
        if (TextUtils.isEmpty(timeText) || !TextUtils.isDigitsOnly(timeText)) {
            // Empty or non-digit text gives a pause of 1000 ms.
            return 1000;
        } else {
            return Integer.valueOf(timeText.trim());
        }
    }

    /**
     * The command for the button under the finger, or -1 when none is held. sendTask and
     * onCharacteristicWrite read it to keep sending while a button is held.
     */
    private int cmd = -1;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        SLog.d(tag, "onTouch:" + event.getAction());
        // If the box was checked, unchecking it fires onCheckedChanged, which rebuilds the queue.
        // The clear that follows empties it again, so any touch ends the automatic run.
        cbAutoRun.setChecked(false);
        cbAutoRun.setEnabled(false);
        queue.clear();
        handler.removeCallbacks(heartTask);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The tag set in onCreate is the command, e.g. 4 for the left button.
            cmd = (int) view.getTag();
            if (isConnected) {
                // The first send only; later sends are chained from onCharacteristicWrite while
                // cmd stays set.
                handler.post(sendTask);
            }
            cbAutoRun.setEnabled(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            cmd = -1;
            cbAutoRun.setEnabled(true);
        }
        // Returning true consumes the touch, so the matching ACTION_UP or ACTION_CANCEL also
        // arrives here.
        return true;
    }

    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            // If the finger lifted before this ran, command 0 is written instead of the held
            // command.
            if (cmd == -1) {
                writeCmd(0, getSpeed());
            } else {
                SLog.e("Sen", "speed =" + getSpeed());
                writeCmd(cmd, getSpeed());
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Runs for both checking and unchecking. When connected it restarts the sequence from the
        // first step and stamps its start time; when not connected it starts a scan.
        if (isConnected) {
            queue.clear();
            buildTestCmds();
            queue.peek().setStartTime(new Date().getTime());
            writeCmd(queue.peek().getCmd(), getSpeed());
        } else {
            startScan();
        }

    }
}
