/*
 * Shows one titled two-segment switch and reports each selection to a caller-supplied
 * GenericCallback as a boolean; it does not write into GameSettings. bindSettings looks up the
 * switch and its title, and it retries every 200 ms with the same arguments until the switch
 * exists. ready turns true only once binding succeeds.
 */
package com.ixvimex.itavli.Settings.BO.Views.Online;

import res.ViewIds;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.itavli.Controllers.itavliSegControl;

import app.settings.GameSettings;

public class genericOnlineSettingView extends LinearLayout implements com.ixvimex.itavli.Controllers.itavliSegControl.SegmentSelectionListener {
    private GameSettings settings;
    public boolean ready;
    private itavliSegControl control;
    private GenericCallback callback;
    private TextView titleView;

    public genericOnlineSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * value picks the starting segment: true selects 0 and false selects 1. title is applied only
     * once the switch is found.
     */
    public void bindSettings(final GameSettings settings, final String title, final GenericCallback callback, final boolean value) {
        ready = false;
        control = (itavliSegControl) findViewById(ViewIds.switchSegControl);
        titleView = (TextView) findViewById(ViewIds.switchTitleText);

        // Only control is checked; titleView is expected to be inflated along with it.
        if (control != null) {
            this.callback = callback;
            ready = true;
            this.settings = settings;
            control.setmCallbacks(this);
            control.setActiveIndex(value ? 0 : 1);
            titleView.setText(title);
        } else {
            // Views are not inflated yet, retry shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The retry passes the same four arguments, so a caller sees one bind however
                    // many attempts it takes.
                    bindSettings(settings, title, callback, value);
                }
            }, 200);
        }

    }


    @Override
    public void onSegmentSelected(int segmentIndex, itavliSegControl itavliSegControl) {
        // Segment 0 reports true and any other index reports false.
        boolean value = segmentIndex == 0;
        // When no callback was bound, selections are ignored.
        if (callback != null) callback.onChanged(value);
    }

    /**
     * Gets the new boolean after each selection on the switch.
     */
    public interface GenericCallback {
        void onChanged(boolean result);
    }
    /**
     * Stops this view from receiving the switch's selection events.
     */
    public void clearCallbacks() {
        if (control != null) {
            control.setmCallbacks(null);
        }
    }
}
