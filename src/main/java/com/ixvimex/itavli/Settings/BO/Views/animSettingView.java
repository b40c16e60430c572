/*
 * Connects two seek bars to the animation settings, one for chipSpeed and one for diceSpeed, each
 * with a label showing the value. bindSettings must run after the layout is inflated, because it
 * looks up the children, sets their positions from settings and registers this view as their
 * listener. From then on, onProgressChanged writes every bar move back into settings.
 */
package com.ixvimex.itavli.Settings.BO.Views;

import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.settings.GameSettings;

public class animSettingView extends LinearLayout implements SeekBar.OnSeekBarChangeListener{

    private GameSettings settings;
    SeekBar speedBar;
    SeekBar delayBar;
    TextView speedValueText;
    TextView delayValueText;

    public animSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindSettings(GameSettings settings)
    {
        this.settings = settings;

        speedBar = findViewById(ViewIds.chipSpeedSeekBar);
        delayBar =  findViewById(ViewIds.diceSpeedSeekBar);
        speedBar.setOnSeekBarChangeListener(this);
        delayBar.setOnSeekBarChangeListener(this);

        speedValueText =  findViewById(ViewIds.chipSpeedText);
        delayValueText =  findViewById(ViewIds.diceSpeedText);
        // Progress is offset from the stored value: chipSpeed 5 becomes progress 4 and diceSpeed
        // 30 becomes progress 20, which onProgressChanged reverses.
        speedBar.setProgress((int)settings.chipSpeed - 1);
        delayBar.setProgress((int)settings.diceSpeed - 10);
        // Labels divide by ten: chip progress 4 shows "0.5", and dice progress 20 shows "3" after
        // the integer cast.
        speedValueText.setText(String.format("%.1f", (float) (speedBar.getProgress() + 1)/10.0f));
        delayValueText.setText(String.format("%d", (int) ((delayBar.getProgress() + 10)/ 10.0f)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Any bar other than speedBar is treated as the dice bar.
        if (seekBar == speedBar) {
            speedValueText.setText(String.format("%.1f", (float) (seekBar.getProgress() + 1)/10.0f));
            settings.chipSpeed = seekBar.getProgress() + 1;
        }
        else
        {
            delayValueText.setText(String.format("%d", (int) ((seekBar.getProgress() + 10) / 10.0f)));
            settings.diceSpeed = seekBar.getProgress() + 10;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
