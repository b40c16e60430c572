/*
 * Binds two segmented controls to settings.autoRoll and settings.tapToRoll, with segment 0 meaning
 * true for each. If the first control isn't found yet, bindSettings posts itself again after 200
 * ms and repeats until it is. enabled reports whether binding has happened, and clearCallbacks
 * detaches this view from both controls.
 */
package com.ixvimex.itavli.Settings.BO.Views;

import res.ViewIds;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvimex.itavli.Controllers.itavliSegControl;

import app.settings.GameSettings;

public class rollingSettingView extends LinearLayout implements com.ixvimex.itavli.Controllers.itavliSegControl.SegmentSelectionListener {

    private GameSettings settings;
    private itavliSegControl firstSegControl;
    private itavliSegControl secondSegControl;
    public boolean enabled;

    public rollingSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindSettings(final GameSettings settings)
    {
        enabled = false;

        firstSegControl = findViewById(ViewIds.autoRollSegControl);
        secondSegControl = findViewById(ViewIds.tapToRollSegControl);
        // Only the first control's presence is checked, and that alone decides whether both are
        // bound.
        if (firstSegControl != null)
        {
            enabled = true;
            this.settings = settings;
            firstSegControl.setmCallbacks(this);
            secondSegControl.setmCallbacks(this);
            // Index 0 for true and 1 for false, matching the test in onSegmentSelected.
            firstSegControl.setActiveIndex(settings.autoRoll ? 0 : 1);
            secondSegControl.setActiveIndex(settings.tapToRoll ? 0 : 1);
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
        boolean value = (itemSelected == 0);
        // Callbacks come from either control, so comparing against firstSegControl decides which
        // flag changes.
        if (segControl == firstSegControl) {
            settings.autoRoll = value;
        } else {
            settings.tapToRoll = value;
        }
    }

    public void clearCallbacks() {
        // Skipped when binding never succeeded, since both control fields would then be null.
        if (firstSegControl != null) {
            firstSegControl.setmCallbacks(null);
            secondSegControl.setmCallbacks(null);
        }
    }
}
