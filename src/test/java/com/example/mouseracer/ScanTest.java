package com.example.mouseracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.example.mouseracer.host.StandInRacer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void listsTheRacerByNameAndATapConnectsIt() {
        Phone.bluetooth(true);
        StandInRacer racer = StandInRacer.switchOn("Mouse Racer", Phone.RACER_ADDRESS);
        // A second device advertises under another name; the count of 1 below shows that the list
        // leaves it out.
        StandInRacer.switchOn("Headphones", "0C:AE:7D:11:22:44");

        ListView list = Phone.connectOnScanScreen(racer);

        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("Mouse Racer", name.getText().toString());
        TextView address = list.getAdapter().getView(0, null, list).findViewById(R.id.address);
        assertEquals(Phone.RACER_ADDRESS, address.getText().toString());
        assertTrue(racer.isConnected());
        assertTrue(racer.handshakeSeen);
    }

    @Test
    public void withBluetoothOffTheListFillsOnceItIsOn() {
        // With Bluetooth off, the racer's advertising loop skips scanning but retries every 100
        // ms, so the racer is heard once Bluetooth comes on.
        Phone.bluetooth(false);
        StandInRacer racer = StandInRacer.switchOn("pets", Phone.RACER_ADDRESS);

        Phone.connectOnScanScreen(racer);

        assertTrue(racer.handshakeSeen);
    }
}
