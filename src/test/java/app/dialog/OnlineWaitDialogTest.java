/*
 * Shows the online wait dialog in a Robolectric activity and checks its description text. It then
 * calls dismiss at three moments: before the dialog was ever shown, after it has shown, and right
 * after showOnlineWaitDialog while the show transaction is still queued on the main looper.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class OnlineWaitDialogTest {

    @Test
    public void showsItsDescriptionAndIsDismissedBeforeOrAfterShowing() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        OnlineWaitDialog dialog = new OnlineWaitDialog();
        // The timeout may close it before any invitation showed it.
        dialog.dismiss();
        dialog.setTextDescription("Please wait ...");
        dialog.showOnlineWaitDialog(activity.getSupportFragmentManager());
        // The dialog is created only when the queued show transaction runs, so getDialog depends
        // on this idle.
        ShadowLooper.idleMainLooper();

        Dialog window = dialog.getDialog();
        assertTrue(window.isShowing());
        assertEquals("Please wait ...", ((TextView) window.findViewById(ViewIds.dialog_text)).getText().toString());
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(window.isShowing());

        // An answer that comes before the queued showing has run closes it too.
        dialog.showOnlineWaitDialog(activity.getSupportFragmentManager());
        // Here dismiss comes while the show is still pending, so both run during the next idle.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        // Both checks are needed: the fragment must be gone from the manager, and the dialog that
        // was created anyway must not be showing.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("OnlineWaitDialog"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
