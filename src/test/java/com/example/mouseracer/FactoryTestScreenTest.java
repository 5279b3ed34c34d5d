/*
 * Robolectric tests of TestActivity against StandInRacer. Each test turns Bluetooth on, switches
 * the racer on, builds the activity and runs the main looper for 1100 ms. By then the screen must
 * have connected and been seen to handshake with no user action. The tests then drive the screen
 * and check several things: the direction and speed the racer receives, the order of an auto run,
 * that writes stop after destroy, and that a failed scan does not block a later reconnection.
 */
package com.example.mouseracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.mouseracer.activity.TestActivity;
import com.example.mouseracer.host.StandInRacer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryTestScreenTest {
    private StandInRacer racer;
    private ActivityController<TestActivity> controller;
    private TestActivity screen;

    @Before
    public void connectsByItself() {
        Phone.bluetooth(true);
        racer = StandInRacer.switchOn("pets", Phone.RACER_ADDRESS);
        controller = Robolectric.buildActivity(TestActivity.class).setup();
        screen = controller.get();
        // The assertion fails the setup if the screen's own connection and handshake did not
        // happen within this looper time.
        Phone.idle(1100);
        assertTrue(racer.handshakeSeen);
    }

    @Test
    public void aHeldButtonSendsItsDirectionAtTheTypedSpeed() {
        ((EditText) screen.findViewById(R.id.et_test_speed)).setText("7");
        // Phone.touch idles 300 ms after the event, so the write has reached the racer before the
        // asserts run.
        Phone.touch(screen.findViewById(R.id.btn_test_top), MotionEvent.ACTION_DOWN, 1);
        assertEquals(1, racer.direction);
        assertEquals(7, racer.speed);
        Phone.touch(screen.findViewById(R.id.btn_test_top), MotionEvent.ACTION_UP, 1);

        ((EditText) screen.findViewById(R.id.et_test_speed)).setText("");
        Phone.touch(screen.findViewById(R.id.btn_test_right), MotionEvent.ACTION_DOWN, 1);
        // Top is direction 1 and right is 8; the auto run below expects 1, 2, 4 and 8 in turn,
        // with 0 between them.
        assertEquals(8, racer.direction);
        assertEquals(0, racer.speed);
    }

    @Test
    public void autoRunWalksTheFixedSequence() {
        // With the three timing fields at 0, the sequence is expected to finish within the 2000 ms
        // idled below.
        for (int id : new int[]{R.id.et_test_runtime, R.id.et_test_turn, R.id.et_test_space_time}) {
            ((EditText) screen.findViewById(id)).setText("0");
        }
        racer.directions.clear();
        screen.findViewById(R.id.cb_auto_run).performClick();
        Phone.idle(2000);

        List<Integer> steps = new ArrayList<>();
        // Repeats of one direction collapse into one step, so 1, 1, 0, 0, 2 becomes 1, 0, 2. Only
        // the first seven steps are compared.
        for (int direction : racer.directions) {
            if (steps.isEmpty() || steps.get(steps.size() - 1) != direction) steps.add(direction);
        }
        assertEquals(Arrays.asList(1, 0, 2, 0, 4, 0, 8), steps.subList(0, 7));
    }

    @Test
    public void leavingTheScreenStopsItsWrites() {
        screen.findViewById(R.id.cb_auto_run).performClick();
        Phone.idle(300);
        // The activity is torn down fully before the record is cleared, so anything seen in the
        // next 2000 ms came after destroy.
        controller.pause().stop().destroy();
        racer.directions.clear();
        Phone.idle(2000);
        assertTrue(racer.directions.isEmpty());
    }

    @Test
    public void aScanTheSystemRejectedIsStartedAgain() {
        // Dropping the link and starting the auto run leave the screen with active scans. The loop
        // then stops each system scan and reports SCAN_FAILED_INTERNAL_ERROR to its callback.
        racer.dropLink();
        Phone.idle(100);
        screen.findViewById(R.id.cb_auto_run).performClick();
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The loop iterates over a copy, since stopScan removes entries from the active scans.
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadowOf(scanner).getActiveScans())) {
            scanner.stopScan(scan.scanCallback());
            scan.scanCallback().onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        }
        Phone.idle(100);
        // A second click on the auto-run box; within 1000 ms the screen must have scanned again
        // and reconnected.
        screen.findViewById(R.id.cb_auto_run).performClick();
        Phone.idle(1000);
        assertTrue(racer.isConnected());
    }
}
