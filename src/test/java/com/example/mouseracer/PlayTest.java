package com.example.mouseracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.example.mouseracer.activity.GuideActivity;
import com.example.mouseracer.activity.LanguageActivity;
import com.example.mouseracer.activity.MainActivity;
import com.example.mouseracer.activity.PlayActivityNew;
import com.example.mouseracer.activity.ScanActivity;
import com.example.mouseracer.host.StandInRacer;
import com.example.mouseracer.nordic.MouseManager;
import com.example.mouseracer.view.BatteryView;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private StandInRacer racer;
    private PlayActivityNew play;

    /**
     * Order matters: the racer must be advertising before the scan screen looks for it, and the
     * play screen opens only after the connection, so it starts on a live link.
     */
    @Before
    public void connect() {
        Phone.bluetooth(true);
        racer = StandInRacer.switchOn("Mouse Racer", Phone.RACER_ADDRESS);
        Phone.connectOnScanScreen(racer);
        play = Phone.open(PlayActivityNew.class);
    }

    @Test
    public void aHeldPadDrivesAtTheSliderSpeedAndReleaseStops() {
        View slider = play.findViewById(R.id.verticalSeekBar);
        // Down, move and up at half the slider's height are expected to set speed 5, which the
        // racer reads as the frame's second byte minus 8, so a byte of 13.
        Phone.touch(slider, MotionEvent.ACTION_DOWN, slider.getHeight() / 2f);
        Phone.touch(slider, MotionEvent.ACTION_MOVE, slider.getHeight() / 2f);
        Phone.touch(slider, MotionEvent.ACTION_UP, slider.getHeight() / 2f);
        View up = play.findViewById(R.id.lltop);

        Phone.touch(up, MotionEvent.ACTION_DOWN, 1);
        assertEquals(1, racer.direction);
        assertEquals(5, racer.speed);
        // Counts frames, then idles 300 ms; more than two new frames show that the held pad keeps
        // resending rather than sending once.
        int frames = racer.directions.size();
        Phone.idle(300);
        assertTrue(racer.directions.size() > frames + 2);

        Phone.touch(up, MotionEvent.ACTION_UP, 1);
        assertEquals(0, racer.direction);

        Phone.touch(play.findViewById(R.id.llleft), MotionEvent.ACTION_DOWN, 1);
        assertEquals(4, racer.direction);
        // No frame in the whole sequence failed the racer's start, end, length or checksum checks.
        assertEquals(0, racer.refusedFrames);
    }

    @Test
    public void theBatteryViewShowsTheRacersLevel() {
        // The racer notifies 0x4b and then the level, but only while connected with notifications
        // enabled, so setup must have finished enabling them; level 5 is expected to show as 50.
        racer.sendBattery(0x05);
        Phone.idle(100);
        assertEquals(50, ((BatteryView) play.findViewById(R.id.horizontalBattery)).getPower());

        racer.sendBattery(0x00);
        Phone.idle(100);
        assertEquals(play.getString(R.string.low_battery), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSwitchDisconnectsAndConnectsAgain() {
        SwitchButton connection = play.findViewById(R.id.sw_play_connection);
        connection.setChecked(false);
        Phone.idle(100);
        assertFalse(racer.isConnected());

        // The 500 ms gives time for the reconnection and the service discovery that are posted on
        // the main looper.
        connection.setChecked(true);
        Phone.idle(500);
        assertTrue(racer.isConnected());
        assertTrue(MouseManager.getInstance().isConnected());
    }

    @Test
    public void theButtonsOpenGuideLanguagesMenuAndSearch() {
        int[] buttons = {R.id.llguide, R.id.llhome, R.id.tv_play_menu, R.id.iv_connect_device};
        Class<?>[] opened = {GuideActivity.class, LanguageActivity.class, MainActivity.class, ScanActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Phone.click(play, buttons[i]);
            Phone.assertOpened(play, opened[i]);
        }
    }

    @Test
    public void aDroppedLinkSaysTheRacerIsLost() {
        // The racer drops without the app asking, so the manager sees a disconnect from a
        // connected state with no user request, takes the link-loss path and is expected to show
        // device_lost.
        racer.dropLink();
        Phone.idle(100);
        assertEquals(play.getString(R.string.device_lost), ShadowToast.getTextOfLatestToast());
    }
}
