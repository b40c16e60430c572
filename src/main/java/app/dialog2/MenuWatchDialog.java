/*
 * A non-cancelable dialog that shows watch progress as a bar, a percentage and a seek bar measured
 * in milliseconds. It reports seeks, plus accept, decline and close taps, to a Callback. The
 * public fields currentMillis, maxProgress and progress are read only in onCreateView, so they
 * must be set before the dialog is shown. The background bitmap is decoded in a posted task after
 * the view is returned and is released again in onDestroy.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.BaseDialog;
import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

public class MenuWatchDialog extends BaseDialog {
    // instance fields
    private Callback callback;
    private SeekBar seekBar;
    private TextView timeLabel;
    /**
     * This is the seek bar position and the time label in milliseconds; 2500 shows as "2.50 sec".
     */
    public int currentMillis;
    /**
     * This is the progress bar maximum and the divisor of the percentage label.
     */
    public int maxProgress;
    public int progress;
    private ProgressBar progressBar;
    private FrameLayout container;
    private Drawable background;


    public void showDialog(FragmentManager fm) {

        super.showDialog(fm, "MenuWatchDialog");
    }


    // dialog without a title bar
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE,
                 0);

    } // end onCreate

    // creates and returns the view for the fragment

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(LayoutIds.menuWatchDialog, container);


        progressBar = (ProgressBar) v.findViewById(ViewIds.watchProgress);
        seekBar = (SeekBar) v.findViewById(ViewIds.watchSeekBar);

        progressBar.setMax(maxProgress);
        // The bar uses progress and maxProgress, while the seek bar below uses currentMillis; the
        // two scales are separate.
        progressBar.setProgress(progress);

        timeLabel = (TextView)v.findViewById(ViewIds.watchTimeText);
        timeLabel.setText(String.format("%.2f sec", currentMillis/1000f));

        TextView progressLabel = (TextView)v.findViewById(ViewIds.watchPercentText);
        // The percentage is 100 times progress over maxProgress, so 30 of 120 shows "25.00 %".
        // With maxProgress 0, the float division yields "NaN %" for progress 0, or an infinite
        // value otherwise.
        progressLabel.setText(String.format("%.2f %%", 100f*progress/(float)maxProgress));
        // The initial position is set before the listener is attached, so it does not fire onSeek.
        seekBar.setProgress(currentMillis);


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This fires on every position change, whether from the user or from code, because
                // the fromUser flag is ignored.
                if(callback != null) callback.onSeek(i);
                timeLabel.setText(String.format("%.2f sec", i/1000f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Button button = (Button) v.findViewById(ViewIds.declineButton);
        button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                 if(callback!=null) callback.onDecline();
                // The callback is cleared after the first button, so a second tap before dismissal
                // reaches no one.
                callback = null;
                dismiss();
            }
        });

        Button accept = (Button) v.findViewById(ViewIds.acceptButton);
        accept.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if(callback!=null) callback.onAccept();
                callback = null;
                dismiss();
            }
        });

        Button closeX = (Button) v.findViewById(ViewIds.closeButton);
        closeX.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if(callback!=null) callback.onClose();
                callback = null;
                dismiss();
            }
        });

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches cannot close this dialog, so only the three buttons can
        // close it.
        setCancelable(false);

        this.container = v.findViewById(ViewIds.backgroundFrame);

        // Posting to a Handler on the current thread defers the bitmap decode until after
        // onCreateView returns and the view is in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options o = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.dialogBackground, o);
                background = new BitmapDrawable(getResources(), bitmap);
                if (background != null) MenuWatchDialog.this.container.setBackground(background);
            }
        });




        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the background from the frame and the field lets the decoded bitmap be released
        // with the dialog.
        container.setBackground(null);
        background = null;
    }

    public void setmCallback(Callback callback){
        this.callback = callback;
    }

    public interface Callback {
         void onClose();
         void onAccept();
         void onDecline();
         void onSeek(int msec);
    }
} // end class
