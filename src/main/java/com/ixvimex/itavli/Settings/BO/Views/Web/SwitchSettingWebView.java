/*
 * A two-segment switch with a title and a subtitle that reports each selection to a SwitchCallback
 * as a boolean. bindSettings needs the switch, title and subtitle views to exist. If the switch is
 * not found yet, it posts the same call again after 200 ms and keeps doing so until the lookup
 * succeeds. ready becomes true only on a successful bind.
 */
package com.ixvimex.itavli.Settings.BO.Views.Web;

import res.ViewIds;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.itavli.Controllers.itavliSegControl;

import app.settings.GameSettings;

public class SwitchSettingWebView extends LinearLayout implements com.ixvimex.itavli.Controllers.itavliSegControl.SegmentSelectionListener {
    private GameSettings settings;
    public boolean ready;
    private itavliSegControl control;
    private SwitchCallback callback;
    private TextView titleView;
    private TextView subtitleView;

    public SwitchSettingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * value sets the starting segment, with true giving index 0 and false giving index 1; both
     * texts are set in the same pass.
     */
    public void bindSettings(final GameSettings settings, final String title, final String subtitle, final SwitchCallback callback, final boolean value) {
        ready = false;
        control = (itavliSegControl) findViewById(ViewIds.switchSegControl);
        titleView = (TextView) findViewById(ViewIds.switchTitleText);
        subtitleView = (TextView) findViewById(ViewIds.switchSubtitleText);

        // Finding the switch is taken as proof that the title and subtitle views are there as
        // well.
        if (control != null) {
            this.callback = callback;
            ready = true;
            this.settings = settings;
            control.setmCallbacks(this);
            control.setActiveIndex(value ? 0 : 1);
            titleView.setText(title);
            subtitleView.setText(subtitle);
        } else {
            // Views are not inflated yet, retry shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // All five arguments are captured, so each retry binds exactly what the first
                    // call asked for.
                    bindSettings(settings, title, subtitle, callback, value);
                }
            }, 200);
        }

    }


    @Override
    public void onSegmentSelected(int segmentIndex, itavliSegControl itavliSegControl) {
        // Index 0 maps to true and every other index to false.
        boolean value = segmentIndex == 0;
        // A null callback makes selections do nothing.
        if (callback != null) callback.onChanged(value);
    }

    /**
     * Gets the switch's new value after each selection.
     */
    public interface SwitchCallback {
        void onChanged(boolean result);
    }
}
