/*
 * Shows a reduced menu of quit, chat, rules and bet, each always active: a tap reports one
 * MenuPlayingCallback method, clears the callback and dismisses. Only the callback is
 * configurable; chat and bet labels are always painted white. A background bitmap is decoded after
 * onCreateView returns and dropped in onDestroy.
 */
package app.dialog2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

public class MenuPlayingDialog extends BaseDialog {

    /**
     * Set through setmCallback before the user taps; becomes null after the first action so later
     * taps report nothing.
     */
    private MenuPlayingCallback callback;

    private Drawable background;

    private FrameLayout frame;

    public void showMenuPlaying(FragmentManager manager) {
        super.showDialog(manager, "MenuPlayingDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.menu_playing_dialog, container);

        Button quitBtn = (Button) rootView.findViewById(ViewIds.quit_button);
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onQuit();
                // Clearing before dismiss turns a second quick tap into a no-op rather than a
                // second report.
                callback = null;
                MenuPlayingDialog.this.dismiss();
            }
        });

        // Unlike MenuDialog, no enable flags exist here, so every button gets a listener.
        Button chatBtn = (Button) rootView.findViewById(ViewIds.chat_button);
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onChat();
                callback = null;
                MenuPlayingDialog.this.dismiss();
            }
        });

        Button rulesBtn = (Button) rootView.findViewById(ViewIds.rules_button);
        rulesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onRules();
                callback = null;
                MenuPlayingDialog.this.dismiss();
            }
        });

        Button betBtn = (Button) rootView.findViewById(ViewIds.bet_button);
        betBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null)
                    callback.onBet();
                callback = null;
                MenuPlayingDialog.this.dismiss();
            }
        });

        TextView chatLabel = (TextView) rootView.findViewById(ViewIds.chat_label);
        // White matches the enabled state; nothing here ever switches it to black.
        chatLabel.setTextColor(Color.WHITE);

        TextView betLabel = (TextView) rootView.findViewById(ViewIds.bet_label);
        betLabel.setTextColor(Color.WHITE);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The menu cannot be closed by back press or outside touch, only through its four buttons.
        setCancelable(false);

        frame = rootView.findViewById(ViewIds.background_frame);

        // Posting to the current thread's looper defers decoding the bitmap until after this
        // method has returned the view.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoded at full size with default options, unscaled.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.menu_playing_background, options);
                background = new BitmapDrawable(getResources(), bitmap);
                if (background != null)
                    frame.setBackground(background);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the drawable from the frame and clearing the field drops this dialog's hold on
        // the bitmap.
        frame.setBackground(null);
        background = null;
    }

    /**
     * Must be called before any tap to receive a report; calling it again after an action re-arms
     * the callback.
     */
    public void setmCallback(MenuPlayingCallback callback) {
        this.callback = callback;
    }

    public interface MenuPlayingCallback {

        public void onQuit();
        public void onChat();
        public void onRules();
        public void onBet();

    }

}
