/*
 * Shows the yes/no dialog with an empty title and a question, then clicks the yes button in the
 * rendered window. It checks that the callback saw yes, that the window closed, and that the
 * fragment left the manager under the YesNoDialog tag.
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
import org.robolectric.shadows.ShadowLooper;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class YesNoDialogTest {

    @Test
    public void showsTheQuestionAndYesReachesTheCallback() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A single-slot array records which of onYes or onNo ran; it stays null if neither did.
        final String[] answer = new String[1];
        YesNoDialog dialog = new YesNoDialog();
        dialog.setTextDialog("");
        dialog.setTextQuestion("Do you want to leave the game?");
        dialog.setmCallback(new YesNoDialog.YesNoListener() {
            @Override
            public void onYes() {
                answer[0] = "yes";
            }

            @Override
            public void onNo() {
                answer[0] = "no";
            }
        });
        dialog.showYesNoDialog(activity.getSupportFragmentManager());
        // The dialog's window and views exist only after the show transaction has run on the main
        // looper.
        ShadowLooper.idleMainLooper();

        Dialog window = dialog.getDialog();
        assertTrue(window.isShowing());
        assertEquals("Do you want to leave the game?", ((TextView) window.findViewById(ViewIds.dialog_text)).getText().toString());
        window.findViewById(ViewIds.dialog_yes_button).performClick();
        // The effects of the click, including removal of the fragment from the manager, settle
        // only after the main looper is idled.
        ShadowLooper.idleMainLooper();

        assertEquals("yes", answer[0]);
        assertFalse(window.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("YesNoDialog"));
    }
}
