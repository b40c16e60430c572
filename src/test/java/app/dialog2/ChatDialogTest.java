/*
 * Shows the chat dialog with a preset transcript, types into the message box and presses send. It
 * checks that the callback receives the typed text and that sending closes the dialog.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ChatDialogTest {

    @Test
    public void showsTheTranscriptAndSendsTheTypedText() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Holds the message passed to onSend; it stays null if send never reached the callback.
        final String[] sent = new String[1];
        ChatDialog dialog = new ChatDialog();
        dialog.setmCallback(new ChatDialog.ChatCallback() {
            @Override
            public void onSend(String message) {
                sent[0] = message;
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setChatTextString("Anna: hello\n");
        dialog.showChat(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        Dialog window = dialog.getDialog();
        // The transcript set before showing appears unchanged, including its trailing newline.
        assertEquals("Anna: hello\n", ((TextView) window.findViewById(ViewIds.chat_text)).getText().toString());
        // The dialog passes the text on as typed; the game screen refuses an empty one.
        ((EditText) ((LinearLayout) window.findViewById(ViewIds.message_frame)).getChildAt(0)).setText("good game");
        // The edit box is reached as the first child of message_frame rather than by an id of its
        // own. Send is pressed after the text is set.
        window.findViewById(ViewIds.send_button).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("good game", sent[0]);
        // Sending also dismisses the dialog, not only the callback.
        assertFalse(window.isShowing());
    }
}
