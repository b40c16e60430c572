package invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an invitation from another player: who invites, to which game, and whether doubling
 * applies, with Accept and Decline. The callback may be set after show(); it is read when a
 * button is tapped.
 */
public class InvitationDialog extends BaseDialog {

    private static final String ARG_INFO = "info";
    private static final String ARG_GAME_TYPE = "gameType";
    private static final String ARG_DOUBLING = "doubling";

    private InvitationListener callback;

    /**
     * infoJson is the invitation as received; its "Name" is the inviting player.
     */
    public static InvitationDialog create(String infoJson, String gameTypeText, int deviceNR, String messageId,
                                          String managedUserID, int requestId, boolean doubling) {
        Bundle args = new Bundle();
        args.putString(ARG_INFO, infoJson);
        args.putString(ARG_GAME_TYPE, gameTypeText);
        args.putBoolean(ARG_DOUBLING, doubling);
        InvitationDialog dialog = new InvitationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager manager) {
        super.showDialog(manager, "InvitationDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String name = "";
        try {
            name = new JSONObject(getArguments().getString(ARG_INFO)).optString("Name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String text = name + " invites you to play " + getArguments().getString(ARG_GAME_TYPE);
        if (getArguments().getBoolean(ARG_DOUBLING))
            text += " with doubling";
        // The inviting player waits for an answer, so only the two buttons close the dialog.
        setCancelable(false);
        return inflateQuestion(inflater, container, "Game invitation", text, "Accept", "Decline");
    }

    @Override
    protected void onAnswer(int button) {
        if (callback == null)
            return;
        if (button == 0)
            callback.onAccept();
        else
            callback.onDecline();
    }

    public void setCallback(InvitationListener callback) {
        this.callback = callback;
    }

    public interface InvitationListener {
        void onAccept();
        void onDecline();
    }
}
