package app.playerstats;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.ConnectionDelegate;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.Players.StatsPlayersObj;
import com.ixvimex.itavli.rootActivity;

import java.lang.reflect.Constructor;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A player's profile. Its stats request stops at myApp.toUrl's hidden charset, so the test makes
 * the request's listener ($1) as loadPeriodicStats would and hands it the outcome; a retry shows
 * as that stop coming again.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerProfileDialogTest {

    @Test
    public void aClosedProfileStopsRetryingItsStats() throws Exception {
        AppState.begin();
        rootActivity root = Robolectric.buildActivity(rootActivity.class).create().start().visible().get();
        StatsPlayersObj player = new StatsPlayersObj();
        player.name = "Anna";
        player.deviceId = "dev-a";
        PlayerProfileDialog profile = PlayerProfileDialog.newInstance(player);
        profile.show(root.getSupportFragmentManager());
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail();
        } catch (RuntimeException stop) {
            // myApp.toUrl
        }
        Constructor<?> constructor = Class.forName("app.playerstats.PlayerProfileDialog$1").getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        ConnectionDelegate stats = (ConnectionDelegate) constructor.newInstance(profile);
        profile.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        stats.connectionFailed(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
