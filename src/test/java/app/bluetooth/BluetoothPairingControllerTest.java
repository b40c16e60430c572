package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import app.game.GameSettings;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.GamePlay.BoardViewActivity;
import com.ixvimex.itavli.myApp;
import com.ixvimex.itavli.rootActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPairingControllerTest {

    @After
    public void disconnect() throws Exception {
        if (myApp.getBluetoothThread() != null) {
            myApp.getBluetoothThread().cancel();
            myApp.setBluetoothThread(null);
        }
        Field settings = GameSettings.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);
    }

    /**
     * The main menu's Bluetooth entry sets a Bluetooth match and has Bluetooth switched on; the
     * opponent picked from the devices found is connected to, and the game opens on side 1.
     */
    @Test
    public void theMenusBluetoothEntryConnectsToTheOpponentPickedAndOpensTheGame() throws Exception {
        AppState.begin();
        // the root screen's onResume stops at myApp.toUrl's hidden charset, so it is only started
        rootActivity root = Robolectric.buildActivity(rootActivity.class).create().start().get();
        root.findViewById(ViewIds.menuBluetoothButton).performClick();
        assertTrue(GameSettings.getInstance().bluetooth && !GameSettings.getInstance().online);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(root).getNextStartedActivityForResult().intent.getAction());

        // The results reach the menu's pairing by a hidden fragment tag; behind that stop it finds
        // the devices.
        new BluetoothPairingController(root).discoverDevices();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        root.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent game = null;
        for (int i = 0; i < 500 && game == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            game = shadowOf(root).getNextStartedActivity();
        }

        assertEquals(BoardViewActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(myApp.getBluetoothThread().isAlive());
        assertEquals(1, GameSettings.getInstance().playerSide);
    }
}
