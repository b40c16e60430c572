/*
 * Checks that a BluetoothConnectedThread on one Robolectric socket gets what another thread writes
 * to a second socket, whose output feeds the first's input. The receiving thread is started before
 * it has a handler, so messages read early must still reach the handler set later. The test then
 * pumps the main looper until both JSON messages are parsed.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectedThreadTest {

    /**
     * Two messages written at once on one device reach the other's handler one by one, also when
     * they arrive before the handler is set.
     */
    @Test
    public void writtenMessagesReachTheOtherSideAsTheJsonBluetoothGameParses() throws Exception {
        BluetoothSocket one = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(BluetoothPairingController.SERVICE_ID);
        BluetoothSocket other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66")
                .createRfcommSocketToServiceRecord(BluetoothPairingController.SERVICE_ID);
        // Bytes written to one's output stream appear as input on other, which links the two
        // devices.
        shadowOf(one).setOutputStream(shadowOf(other).getInputStreamFeeder());
        BluetoothConnectedThread sender = new BluetoothConnectedThread(one);
        BluetoothConnectedThread receiver = new BluetoothConnectedThread(other);
        // Only the receiver is started; the sender is used just for write.
        receiver.start();

        sender.write("{\"Type\":1,\"Data1\":3,\"Data2\":5}".getBytes());
        sender.write("{\"Type\":0,\"Data1\":11,\"Data2\":8,\"Chat\":\"hi\"}".getBytes());
        // the thread runs from the pairing on; the game screen hands it its handler later
        Thread.sleep(200);
        final ArrayList<JSONObject> read = new ArrayList<>();
        receiver.setmHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                try {
                    // Only messages with what 2 are parsed, reading arg1 bytes from the array in
                    // obj.
                    if (message.what == 2) {
                        read.add(new JSONObject(new String((byte[]) message.obj, 0, message.arg1)));
                    }
                } catch (Exception e) {
                    // Rethrown as an AssertionError so a JSON that fails to parse fails the test
                    // when the looper is idled.
                    throw new AssertionError(e);
                }
            }
        });
        // Polls about 5 s at most, 500 times 10 ms, idling the main looper so queued handler
        // messages are delivered.
        for (int i = 0; i < 500 && read.size() < 2; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(2, read.size());
        // Message order must hold: the first one written must be the first one parsed.
        assertEquals(1, read.get(0).getInt("Type"));
        assertEquals(5, read.get(0).getInt("Data2"));
        assertEquals(8, read.get(1).getInt("Data2"));
        assertEquals("hi", read.get(1).optString("Chat"));
        // Stops the thread and closes the feeder so the receiver's blocking read can end.
        receiver.cancel();
        shadowOf(other).getInputStreamFeeder().close();
    }
}
