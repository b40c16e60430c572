/*
 * Player tile with a title, an avatar and an info line, plus a click callback and an alpha kept on
 * a 0–255 scale until the screen is ready. setTitle finds the child views and attaches the click
 * listener, so it has to run before showAvatar, setStatus or setAvatar, which use those
 * references. Taps on the title or the avatar reach the callback only after setEnabled(true).
 */
package com.ixvimex.itavli.GamePlay;

import res.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.itavli.RTextView;
import com.ixvimex.itavli.myApp;

/**
 * Класс отображения блока реагирования с игроком
 */
public class gamePlayerView extends FrameLayout implements View.OnClickListener {

    private RTextView titleLabel;
    private boolean enabled;
    private ImageView avatarImage;
    private OnPlayerClickListener callback;
    private TextView infoText;
    private LinearLayout infoLayout;
    /**
     * Alpha on a 0–255 scale that is used while the screen is not ready; it starts fully opaque.
     */
    private int alpha = 255;


    public interface OnPlayerClickListener {
        public void onPlayerClicked(gamePlayerView v);
    }

    public gamePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setTitle(String title) {
        this.titleLabel = (RTextView) this.findViewById(ViewIds.player_title);
        this.titleLabel.setTextSize(30);
        this.titleLabel.setText(title);
        this.titleLabel.setOnClickListener(this);
        this.titleLabel.setVisibility(VISIBLE);

        this.infoLayout = (LinearLayout) findViewById(ViewIds.player_info_layout);
        this.infoText = (TextView) findViewById(ViewIds.player_info_text);
        this.avatarImage = (ImageView) findViewById(ViewIds.player_avatar);
        ImageView avatarImage = (ImageView) findViewById(ViewIds.player_avatar);
        // The avatar gets the click listener too, so a tap on it or on the title reports the same
        // tile.
        avatarImage.setOnClickListener(this);
    }

    public void showAvatar() {
        this.infoLayout.setVisibility(GONE);
        this.avatarImage.setVisibility(VISIBLE);
    }

    /**
     * Text mode shows the info text and makes the avatar invisible while it keeps its space;
     * otherwise the text is removed and the avatar shown. In both cases the info layout becomes
     * visible.
     */
    public void setStatus(boolean showText, String text) {
        if (showText) {
            this.infoText.setVisibility(VISIBLE);
            this.infoText.setText(text);

            this.avatarImage.setVisibility(INVISIBLE);
        } else {
            this.infoText.setVisibility(GONE);

            this.avatarImage.setVisibility(VISIBLE);

        }
        this.infoLayout.setVisibility(VISIBLE);
    }

    public int getmAlpha() {

        // Before the screen is ready this returns the stored 0–255 value; afterwards it returns
        // the view's own alpha cast to int.
        if (!myApp.isScreenReady()) {
            return this.alpha;
        } else {
            return (int) this.getAlpha();
        }

    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while disabled; when enabled, a callback must already have been set
        // through setmCallback.
        if (this.enabled) {
            this.callback.onPlayerClicked(this);
        }
    }

    public void setAvatar(byte[] bytes) {
        if (bytes != null) {
            Bitmap avatarBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            this.avatarImage.setImageBitmap(avatarBitmap);
        }
    }

    public void setColor(int fgColor) {
        if (this.titleLabel != null) {
            this.titleLabel.setTextColor(fgColor);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the flag that onClick reads is stored; super is not called, so the view's own
        // enabled state does not change.
        this.enabled = enabled;
    }

    public void setmAlpha(float alpha) {

        if (!myApp.isScreenReady()) {
            // A float alpha of 0.5 is stored as 127, and a redraw is requested.
            this.alpha = (int) (alpha * 255);
            this.invalidate();
        } else {
            this.setAlpha(alpha);
        }

    }

    public void setmCallback(OnPlayerClickListener callback) {
        this.callback = callback;
    }


}
