package stats;

import res.LayoutIds;
import res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;
import app.settings.GameSettings;
import app.settings.SoundMode;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.ixvimex.itavli.myApp;

/**
 * The settings screen: the rows of app.settings.GameSettings' item groups, one under the other.
 * It is a dialog on a layout with a top container and a full screen otherwise; Done closes it and
 * the callback applies the settings.
 */
public class GameStats extends BaseDialog {

    static final int GOOGLE_SIGN_IN = 9001;

    private GameSettings settings;
    private LinearLayout rows;
    private CloseCallback callback;

    public interface CloseCallback {
        void onClose();
    }

    public void setmCallback(CloseCallback callback) {
        this.callback = callback;
    }

    public void showDialog(FragmentManager manager) {
        super.showDialog(manager, "GameStats");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.gameStats, container, false);
        rows = (LinearLayout) view.findViewById(ViewIds.settingsList);
        view.findViewById(ViewIds.settingsDoneButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDialog() != null) {
                    dismiss();
                }
                if (callback != null) {
                    callback.onClose();
                }
            }
        });
        settings = myApp.getSettingsBO();
        // The rows reach this screen through the settings, for its activity, saving and sign-in.
        settings.stats = this;
        settings.initItems();
        showRows();
        return view;
    }

    private void showRows() {
        rows.removeAllViews();
        for (int i = 0; i < settings.getItemCount(); i++) {
            View row = settings.getViewAt(i);
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            rows.addView(row);
        }
    }

    /** Shows the settings again after they changed outside the rows (a web account download). */
    public void refresh() {
        settings.refreshItems();
        showRows();
    }

    public void saveSettings() {
        settings.saveSettings();
    }

    /** Signs in with Google; the account's name becomes the player's name. */
    public void googleSignIn() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestProfile()
                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                .build();
        startActivityForResult(GoogleSignIn.getClient(getActivity(), options).getSignInIntent(), GOOGLE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
            if (account != null) {
                settings.soundMode = SoundMode.smGoogle;
                settings.avatarId = account.getDisplayName();
                settings.playerName = account.getDisplayName();
                saveSettings();
                refresh();
            }
        }
    }

    /**
     * The screen that makes a custom chip is not part of this program: a custom chip comes with
     * the player's online data (OnlineChip), and the chip row's buttons pick the named colours.
     */
    public void openCreateChip() {
    }
}
