/*
 * Binds two segmented controls in the inflated layout to the playOnline and allow3G flags of a
 * GameSettings object, and writes each tap straight back into that object. bindSettings has to
 * find its children, so it posts itself again every 200 ms until the first control exists, and
 * only then sets ready. Segment 0 stands for true and segment 1 for false. clearCallbacks detaches
 * this view from both controls as their listener.
 */
package com.ixvimex.itavli.Settings.BO.Views.Online;

import res.ViewIds;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ixvimex.itavli.Controllers.itavliSegControl;

import app.settings.GameSettings;

public class gameOnlineSettingView extends LinearLayout implements com.ixvimex.itavli.Controllers.itavliSegControl.SegmentSelectionListener {
    private GameSettings settings;
    public boolean ready;
    private itavliSegControl firstControl;
    private itavliSegControl secondControl;

    public gameOnlineSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Can be called before the children are inflated; ready stays false until the lookup of
     * firstControl succeeds.
     */
    public void bindSettings(final GameSettings settings) {
        ready = false;
        firstControl = (itavliSegControl) findViewById(ViewIds.playOnlineSegControl);
        secondControl = (itavliSegControl) findViewById(ViewIds.allow3GSegControl);

        // Finding firstControl is taken as the sign that the whole layout is in place.
        if (firstControl != null) {
            ready = true;
            this.settings = settings;
            firstControl.setmCallbacks(this);
            secondControl.setmCallbacks(this);

            // With playOnline false, for example, the first control shows segment 1.
            firstControl.setActiveIndex(settings.playOnline ? 0 : 1);
            secondControl.setActiveIndex(settings.allow3G ? 0 : 1);

        } else {
            // Views are not inflated yet, retry shortly
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindSettings(settings);
                }
            }, 200);
        }

    }


    @Override
    public void onSegmentSelected(int segmentIndex, itavliSegControl itavliSegControl) {
        boolean value = segmentIndex == 0;
        // Any control other than firstControl is treated as secondControl.
        if (itavliSegControl == firstControl) {
            settings.playOnline = value;
            // resetItems runs after every selection on the first control, even when the value it
            // stores is unchanged.
            settings.resetItems();
        } else {
            settings.allow3G = value;
        }
    }
    /**
     * secondControl is only detached when firstControl was found.
     */
    public void clearCallbacks() {
        if (firstControl != null) {
            firstControl.setmCallbacks(null);
            if (secondControl != null) {
                secondControl.setmCallbacks(null);
            }
        }
    }
}
