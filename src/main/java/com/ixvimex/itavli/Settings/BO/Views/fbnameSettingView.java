/*
 * Binds a two-option segmented control to settings.playSounds, with segment 0 meaning on. If the
 * control isn't found yet, bindSettings posts itself again after 200 ms and repeats until it is
 * found; enabled reports whether binding has succeeded.
 */
package com.ixvimex.itavli.Settings.BO.Views;

import res.ViewIds;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvimex.itavli.Controllers.itavliSegControl;

import app.settings.GameSettings;

public class fbnameSettingView extends LinearLayout implements com.ixvimex.itavli.Controllers.itavliSegControl.SegmentSelectionListener {

    private GameSettings settings;
    private itavliSegControl segControl;
    public boolean enabled;


    public fbnameSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindSettings(final GameSettings settings)
    {
        // Reset first so enabled stays false while a retry is pending.
        enabled = false;

        segControl = findViewById(ViewIds.fbNameSegControl);
        if (segControl != null)
        {
            enabled = true;
            this.settings = settings;
            segControl.setmCallbacks(this);
            // Index 0 for true and 1 for false, matching the test in onSegmentSelected.
            segControl.setActiveIndex(settings.playSounds ? 0 : 1);
        }
        else
        {

            // We may not have fully laid out our hierarchy view yet, so wait a bit, and try again.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    bindSettings(settings);
                }
            }, 200);
        }
    }

    @Override
    public void onSegmentSelected(int itemSelected, itavliSegControl segControl) {
        // Any segment other than 0 turns sounds off.
        settings.playSounds = (itemSelected == 0);
    }

}
