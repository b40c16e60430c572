/*
 * A player tile for the betting screen that shows a name, a chip image, an optional avatar and a
 * background decoded off the main thread. It also has an overlay image that marks the tile as
 * selected. bind replaces the parent's version: it stores the chip, fills the inherited label and
 * image fields by id, and starts the background decode. The avatar bytes are decoded on the
 * calling thread. onFinishInflate hides the overlay, which the owning bet view then shows or
 * hides.
 */
package com.ixvimex.itavli.OnlineGame.PlayingNow;

import res.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvimex.itavli.GamePlay.gamePlayerChipView;
import com.ixvimex.itavli.RTextView;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;

public class PlayerBetView extends gamePlayerChipView
{
    public PlayerBetView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Public so the owning bet view can toggle it; null until onFinishInflate runs.
     */
    public ImageView overlay;


    @Override
    public void bind(String name,Chip chip,final int resourceId,byte[] image)
    {
        this.chip = chip;
        nameLabel = (RTextView)this.findViewById(ViewIds.c1);
        nameLabel.setText(name);
        chipBitmap = chip.getImage();
        ((ImageView)this.findViewById(ViewIds.R1)).setImageBitmap(chipBitmap);
        avatarImage = (ImageView) this.findViewById(ViewIds.U1);
        backgroundImage = (ImageView) this.findViewById(ViewIds.Q);
        new Thread(new Runnable() {
            public void run() {
                // Starts at sample size 2 and adds one after each OutOfMemoryError until the
                // decode fits in memory.
                int factor = 2;
                boolean show = false;
                // Retry with a larger sample size until the bitmap fits in memory
                while (!show) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inSampleSize = factor;
                        Bitmap bitmapTemp = BitmapFactory.decodeResource(getResources(), resourceId, options);
                        final Drawable drawable = new BitmapDrawable(getResources(), bitmapTemp);
                        Handler h = new Handler(Looper.getMainLooper());
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the main looper because the view may only be changed
                                // on the UI thread.
                                if (drawable != null)
                                    backgroundImage.setBackground(drawable);
                            }
                        });
                        show = true;
                    } catch (OutOfMemoryError e) {
                        factor += 1;
                    }
                }
            }
        }).start();

        // A null image leaves whatever avatar the view already shows.
        if (image != null) {
            Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);
            avatarImage.setImageBitmap(b);
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        overlay = (ImageView) findViewById(ViewIds.e);
        overlay.setVisibility(INVISIBLE);
    }
}
