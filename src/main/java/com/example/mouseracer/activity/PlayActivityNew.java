/*
 * Full-screen driving screen for a Bluetooth device: four direction pads and a vertical speed
 * slider produce commands that are written through the MouseManager singleton. Pressing a pad sets
 * a direction code, locks out the other three pads and queues a command. sendTask writes the head
 * of the queue with the current speed, and each write acknowledgement in onCharacteristicWrite
 * clears the queue and schedules the next send, so the command repeats while the pad is held. On
 * release the code drops to 0 and a stop is sent, then resent up to five more times. Connection
 * callbacks switch isReady and cancel pending sends, and the switch button drops or restores the
 * link.
 */
package com.example.mouseracer.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.mouseracer.R;
import com.example.mouseracer.bean.Cmd;
import com.example.mouseracer.nordic.MouseManager;
import com.example.mouseracer.util.MathUtils;
import com.example.mouseracer.util.ResUtil;
import com.example.mouseracer.util.SLog;
import com.example.mouseracer.util.ToastUtil;
import com.example.mouseracer.view.BatteryView;
import com.example.mouseracer.view.MyLinearLayout;
import com.example.mouseracer.view.VerticalSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Date;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import no.nordicsemi.android.ble.BleManagerCallbacks;

public class PlayActivityNew extends BaseActivity implements View.OnClickListener, VerticalSeekBar.SlideChangeListener, MyLinearLayout.LinearChangeListener,
        MouseManager.BatteryChangedListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PlayActivity";
    private VerticalSeekBar verticalSeekBar;
    private BatteryView horizontalBattery;
    private SwitchButton switchButton;
    @BindView(R.id.iv_play_speed_seekbar)
    ImageView ivPlaySpeedSeekbar;

    private MyLinearLayout lltop;
    private MyLinearLayout llleft;
    private MyLinearLayout llbottom;
    private MyLinearLayout llright;
    private ImageView ivUp;
    private ImageView ivdown;
    private ImageView ivleft;
    private ImageView ivright;
    /**
     * Direction code of the pad being held, 0 meaning stop; onCharacteristicWrite re-queues this
     * value while shouldWrite is true.
     */
    private int cmd = 0;
    /**
     * Sent with every command; it follows the slider, so a change takes effect on the next write
     * without a send of its own.
     */
    private int speed = 0;
    private ImageView speedBg;
    /**
     * True from a pad press until its release; tells onCharacteristicWrite to keep repeating the
     * direction instead of sending stops.
     */
    private boolean shouldWrite = false;
    /**
     * sendTask only peeks, so the head stays queued until an acknowledgement clears the queue.
     */
    private Queue<Cmd> cmds = new LinkedBlockingQueue<>();
    private static final int SPEED_MIN = 0;
    private static final int SPEED_MAX = 11;
    private static final int SPEED_START = 0;
    /**
     * Time of the last write, used by onCharacteristicWrite to space repeated sends.
     */
    private long lastTime;
    /**
     * Writes the queue head with the current speed and marks it written, which lets onStart and
     * onStop append behind it. The local cmd hides the field, so the queued value is what goes
     * out. Does nothing when not ready or the queue is empty.
     */
    private Runnable sendTask = new Runnable() {
        @Override
        public void run() {
            if (!isReady || cmds.size() < 1) {
                return;
            }
            lastTime = new Date().getTime();
            Cmd cmd = cmds.peek();
            cmd.setWrite(true);
            MouseManager.getInstance().writeData(cmd.getCmd(), speed);

        }
    };

    private boolean isReady = false;
    /**
     * Stop commands resent since the last press or release; onCharacteristicWrite stops resending
     * at 5.
     */
    private int sendStopTimes;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PlayActivityNew.class));
    }

    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_langugae);
        speedBg = findViewById(R.id.iv_play_speed_seekbar);
        speedBg.setBackgroundResource(ResUtil.getPlaySpeedImg());
        ButterKnife.bind(this);
        // initSettings must come before setUpUI and any touch because it creates mHandler, which
        // onStart and onStop post to; initData must follow setUpUI because it reads the slider.
        initSettings();
        setUpUI();
        initData();
        isReady = true;
        Log.e("sen", "onCreate:");
    }


    private void setUpUI() {
        verticalSeekBar = findViewById(R.id.verticalSeekBar);
        findViewById(R.id.llguide).setOnClickListener(this);
        findViewById(R.id.llhome).setOnClickListener(this);
        lltop = findViewById(R.id.lltop);
        llleft = findViewById(R.id.llleft);
        llbottom = findViewById(R.id.llbottom);
        llright = findViewById(R.id.llright);
        ivUp = findViewById(R.id.lltop);
        ivdown = findViewById(R.id.llbottom);
        ivright = findViewById(R.id.llright);
        ivleft = findViewById(R.id.llleft);
        verticalSeekBar = findViewById(R.id.verticalSeekBar);
        horizontalBattery = findViewById(R.id.horizontalBattery);
        horizontalBattery.setPower(MouseManager.getInstance().battery);

        // The slider runs 0..SPEED_MAX for VER_NEW and 0..6 for other types.
        int max = MouseManager.getInstance().getType() == MouseManager.VER_NEW ? SPEED_MAX : 6;
        verticalSeekBar.setMaxProgress(max);
        verticalSeekBar.setThumbSize(42, 42);
        verticalSeekBar.setOnSlideChangeListener(this);
        lltop.setOnLinearChangeListener(this);
        llbottom.setOnLinearChangeListener(this);
        llleft.setOnLinearChangeListener(this);
        llright.setOnLinearChangeListener(this);

        findViewById(R.id.iv_connect_device).setOnClickListener(this);
        findViewById(R.id.tv_play_menu).setOnClickListener(this);
        switchButton = findViewById(R.id.sw_play_connection);
        switchButton.setCheckedNoEvent(true);
        switchButton.setOnCheckedChangeListener(this);

        if(ResUtil.getLanIndex() == 7) {
            TextView tvhome = findViewById(R.id.llhome);
            if (tvhome != null) {
                tvhome.setMaxLines(2);
            }
        }
    }


    private void initSettings() {
        Log.e("sen", "initSettings:");
        // Bound to the main looper, so sendTask and its delayed re-posts run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        MouseManager.getInstance().setBatteryChangedListener(this);
        MouseManager.getInstance().setGattCallbacks(this);
        // Reconnection is requested explicitly instead, in onDeviceDisconnected and
        // onCheckedChanged.
        MouseManager.getInstance().setAutoConnect(false);
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
        super.onServicesDiscovered(device, optionalServicesFound);
        Log.e("sen", "onServicesDiscovered:");
    }

    private void initData() {
        speed = (int) verticalSeekBar.getProgress() + SPEED_START;
        SLog.i(TAG, "initData:speed=" + speed);
        isReady = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on each resume, in case the manager's callbacks were replaced while
        // another screen was in front.
        MouseManager.getInstance().setGattCallbacks(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_connect_device://连接设配
                startActivity(new Intent(this, ScanActivity.class));
                // Finishing here runs onDestroy, which disconnects the device before the scan
                // screen opens.
                finish();
                break;
            case R.id.llguide:
                startActivity(new Intent(this, GuideActivity.class));
                break;
            case R.id.llhome:
                startActivity(new Intent(this, LanguageActivity.class));
                break;
            case R.id.tv_play_menu:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }

    }


    @Override
    public void onStart(MyLinearLayout myLinearLayout) {
        Log.w(TAG, "down   isReady=" + isReady);
        int type = MouseManager.getInstance().getType();
        switch (myLinearLayout.getId()) {
            case R.id.lltop:
                cmd = 1;
                llleft.setOnLinearChangeListener(null);
                llright.setOnLinearChangeListener(null);
                llbottom.setOnLinearChangeListener(null);

                break;
            case R.id.llleft:
                cmd = type == MouseManager.VER_NEW ? 4 : 3;
                llbottom.setOnLinearChangeListener(null);
                llright.setOnLinearChangeListener(null);
                lltop.setOnLinearChangeListener(null);

                break;
            case R.id.llbottom:
                cmd = 2;
                llleft.setOnLinearChangeListener(null);
                llright.setOnLinearChangeListener(null);
                lltop.setOnLinearChangeListener(null);
                break;
            case R.id.llright:
                cmd = type == MouseManager.VER_NEW ? 8 : 4;
                llbottom.setOnLinearChangeListener(null);
                llleft.setOnLinearChangeListener(null);
                lltop.setOnLinearChangeListener(null);
                break;
        }
        if (!isReady) {
            return;
        }
        // With an empty queue the send starts at once. If the head is already written, an entry is
        // appended, though the next acknowledgement replaces the queue with the current code
        // anyway. If the head is still unwritten, nothing is added and that entry goes out as it
        // stands.
        if (cmds.size() == 0) {
            cmds.add(new Cmd(cmd, false));
            mHandler.post(sendTask);
        } else if (cmds.peek().isWrite()) {
            cmds.add(new Cmd(cmd, false));
        }
        shouldWrite = true;
        // Reset so the next release gets a fresh set of stop resends.
        sendStopTimes = 0;
    }

    @Override
    public void onStop(MyLinearLayout myLinearLayout) {
        Log.w(TAG, "up   isReady=" + isReady);
        cmd = 0;
        sendStopTimes = 0;
        switch (myLinearLayout.getId()) {
            case R.id.lltop:
                llleft.setOnLinearChangeListener(this);
                llbottom.setOnLinearChangeListener(this);
                llright.setOnLinearChangeListener(this);
                break;
            case R.id.llleft:
                llbottom.setOnLinearChangeListener(this);
                lltop.setOnLinearChangeListener(this);
                llright.setOnLinearChangeListener(this);
                break;
            case R.id.llbottom:
                llleft.setOnLinearChangeListener(this);
                lltop.setOnLinearChangeListener(this);
                llright.setOnLinearChangeListener(this);
                break;
            case R.id.llright:
                llbottom.setOnLinearChangeListener(this);
                lltop.setOnLinearChangeListener(this);
                llleft.setOnLinearChangeListener(this);
                break;
        }
        cmd = 0;
        if (!isReady) {
            return;
        }
        // Queues the stop the same way onStart queues a direction; with shouldWrite false, each
        // acknowledgement then drives another stop send until sendStopTimes reaches 5.
        if (cmds.size() == 0) {
            cmds.add(new Cmd(cmd, false));
            mHandler.post(sendTask);
        } else if (cmds.peek().isWrite()) {
            cmds.add(new Cmd(cmd, false));
            sendStopTimes = 0;
        }
        shouldWrite = false;
    }

    @Override
    public void onStart(VerticalSeekBar verticalSeekBar, float progress) {

    }

    @Override
    public void onProgress(VerticalSeekBar verticalSeekBar, float progress) {
        // For example, progress 3.7 truncates to speed 3, since SPEED_START is 0.
        speed = (int) progress + SPEED_START;
        Log.e(TAG, "onProgress:" + progress);
    }

    @Override
    public void onStop(VerticalSeekBar verticalSeekBar, float progress) {
        Log.e(TAG, "onStop:" + progress);
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        super.onDeviceDisconnected(device);
        isReady = false;
        Log.e("sen", "onDeviceDisconnected:" + device + "\t thread=" + Thread.currentThread().getName());
        // Cancels any queued send so nothing is written to the dropped link.
        mHandler.removeCallbacks(sendTask);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (switchButton != null && switchButton.isChecked()) {
                    switchButton.setChecked(false);
                    ToastUtil.showMessage(getString(R.string.device_lost));
                    MouseManager.getInstance().setGattCallbacks(PlayActivityNew.this);
                    MouseManager.getInstance().connect(device);
                }
            }
        });
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        Log.e("sen", "onDeviceConnecting:" + device);
        super.onDeviceConnecting(device);
        // Sending stays suspended until onDeviceReady sets isReady again.
        isReady = false;
        mHandler.removeCallbacks(sendTask);
    }

    @Override
    public void onDeviceConnected(final BluetoothDevice device) {
        super.onDeviceConnected(device);
        mHandler.removeCallbacks(sendTask);
        // Kept so the switch in onCheckedChanged can reconnect to this device later.
        MouseManager.getInstance().setCurrentDevice(device);
        Log.e("sen", "onDeviceConnected:" + device);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending sendTask first so none runs once the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        Log.e(TAG, "----onDestroy -----");
        MouseManager.getInstance().disconnect();
        // Callbacks with empty bodies, so later connection events go to them instead of this
        // destroyed activity.
        MouseManager.getInstance().setGattCallbacks(new BleManagerCallbacks() {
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
            public void onBatteryValueReceived(BluetoothDevice device, int value) {

            }

            @Override
            public void onBondingRequired(BluetoothDevice device) {

            }

            @Override
            public void onBonded(BluetoothDevice device) {

            }

            @Override
            public void onError(BluetoothDevice device, String message, int errorCode) {

            }

            @Override
            public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device) {
                return false;
            }

            @Override
            public void onDeviceNotSupported(BluetoothDevice device) {

            }
        });
        super.onDestroy();
    }

    @Override
    public void onLinklossOccur(BluetoothDevice device) {
        super.onLinklossOccur(device);
        // Stops the repeat loop and blocks sends until the link is ready again.
        shouldWrite = false;
        isReady = false;
        mHandler.removeCallbacks(sendTask);
        ToastUtil.showMessage(getString(R.string.device_lost));
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
        super.onDeviceReady(device);
        mHandler.removeCallbacks(sendTask);
        isReady = true;
        // Drops commands queued before the link came up, so the next press starts a fresh send
        // with an empty queue.
        cmds.clear();
        SLog.e(TAG, "onDeviceReady:isReady=" + isReady);
    }

    @Override
    public void onDeviceInitted() {
        shouldWrite = false;
        ToastUtil.showMessage(getString(R.string.connect_succeed));
        // The switch is updated on the main thread; when it is already checked this changes
        // nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (switchButton != null) {
                    switchButton.setChecked(true);
                }
            }
        });
    }


    @Override
    public void onSendDataFailed(int cmd, int value) {

    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
        super.onError(device, message, errorCode);
        SLog.e(TAG, "onError=" + message);
    }

    @Override
    public void onBatteryChanged(final int power) {
        // The battery value may arrive off the main thread. The low warning fires at or below 10
        // for VER_OLD and at or below 1 otherwise.
        runOnUiThread(() -> {
            horizontalBattery.setPower(power);
            int minValue = MouseManager.getInstance().getType() == MouseManager.VER_OLD ? 10 : 1;
            if (power <= minValue) {
                ToastUtil.showMessage(getString(R.string.low_battery));
            }
        });
    }


    @Override
    public void onCharacteristicWrite(byte[] data) {
        // Handles a write acknowledgement and paces the next send. While a direction is held,
        // total is 50 ms and the next send waits total minus the time since the last write: with
        // space 20 the delay is 30, and with space 70 it is 0. With code 0, total is 0 and the
        // send is posted at once.
        long currentTime = new Date().getTime();
        int space = (int) (currentTime - lastTime);
        Log.e("sen","\tsendStopTimes=" + sendStopTimes + "\tshouldWrite=" + shouldWrite + "\t"
                + MathUtils.bytesToHexString(data) + "space=" + space);
        int total = cmd != 0 ? 50 : 0;
        // The expected length is 3 for VER_OLD and 6 otherwise. Acks of any other length are
        // ignored.
        int dataLen = MouseManager.getInstance().getType() == MouseManager.VER_OLD ? 3 : 6;
        if (!isReady || (data.length != dataLen)) {
            return;
        }
        // After this clear, at most one entry is queued.
        cmds.clear();
        if (shouldWrite) {
            cmds.add(new Cmd(cmd, false));
            // Removing first keeps a second acknowledgement from stacking another timed send.
            mHandler.removeCallbacks(sendTask);
            mHandler.postDelayed(sendTask, total - space > 0 ? total - space : 0);
        } else if (sendStopTimes < 5) {
            cmds.clear();
            cmds.add(new Cmd(0, false));
            sendStopTimes++;
            mHandler.post(sendTask);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Log.e("sen", "  play onCheckedChanged:" + isChecked);
        // Turning the switch off disconnects only while connected; turning it on reconnects only
        // when a current device is known; otherwise nothing happens.
        if (!isChecked && MouseManager.getInstance().isConnected()) {
            MouseManager.getInstance().disconnect();
        } else if (isChecked && MouseManager.getInstance().getCurrentDevice() != null) {
            Log.e("sen", "connect   onCheckedChanged:" + isChecked);
            MouseManager.getInstance().connect(MouseManager.getInstance().getCurrentDevice());
        }
    }


}
