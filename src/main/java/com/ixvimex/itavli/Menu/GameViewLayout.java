/*
 * A FrameLayout menu card for one game type that decodes a background image and two fixed side
 * images on worker threads, and reports a tap on its play button through GameViewCallback.
 * loadImages records the GameType and, on its first call with index true, looks up the image
 * views, their drawable ids, the background view and the button; later calls reuse them. Each call
 * bumps loadGeneration so that only the latest background decode is applied, while the side images
 * are reapplied on every call. Decoded drawables are posted to the main looper because views may
 * only be changed on the UI thread.
 */
package com.ixvimex.itavli.Menu;

import res.DrawableIds;
import res.ViewIds;

import app.game.GameType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class GameViewLayout extends FrameLayout
{
    public interface GameViewCallback
    {
        void onSelect(GameType item);
    }

    public GameViewLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private ImageView backgroundView;
    /**
     * Parallel to resourceIds: entry i of resourceIds is decoded into the view at entry i here;
     * both lists are filled once, and the raw types need casts on read.
     */
    private ArrayList imageViews = new ArrayList();
    private ArrayList resourceIds = new ArrayList();
    /**
     * Read when the play button is tapped, so the GameType from the most recent loadImages call is
     * the one reported.
     */
    private GameType item;
    /**
     * Bumped on each loadImages call; background decodes compare their captured value with it
     * before applying.
     */
    private int loadGeneration;

    private GameViewCallback mCallback;

    /**
     * The lists and backgroundView are filled only by a call with index true while imageViews is
     * still empty.
     */
    public void loadImages(GameType g, final int resourceId, boolean index)
    {
        item = g;
        // For two quick calls, the first captures 1 and the second 2; if the first decode finishes
        // last, its check 1 == 2 fails and the newer image stays.
        final int generation = ++loadGeneration;
        if (index && imageViews.size() == 0) {
            ImageView im1 = (ImageView) findViewById(ViewIds.p);
            imageViews.add(im1);
            ImageView im2 = (ImageView) findViewById(ViewIds.x0);
            imageViews.add(im2);
            resourceIds.add(new Integer(DrawableIds.s));
            resourceIds.add(new Integer(DrawableIds.k));
            backgroundView = (ImageView) findViewById(ViewIds.y0);
            Button btnPlay = (Button) findViewById(ViewIds.E0);
            // The play button is optional; without it the card only shows images.
            if (btnPlay != null)
            {

                    btnPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mCallback != null)
                            {
                                mCallback.onSelect(item);
                            }
                        }
                    });

            }
        }
        new Thread(new Runnable() {
            public void run() {
                // Background starts at full size; after each OutOfMemoryError the sample size
                // grows by one (1, 2, 3...), so each retry decodes a smaller bitmap until one
                // fits.
                int factor = 1;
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
                                // Runs on the main thread, where loadGeneration is written, so the
                                // comparison sees the latest call.
                                if (drawable != null && generation == loadGeneration)
                                    backgroundView.setBackground(drawable);
                            }
                        });
                        show = true;
                    } catch (OutOfMemoryError e) {
                        factor += 1;
                    }
                }
            }
        }).start();
        new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i < imageViews.size(); i++) {
                    // Side images start at sample size 2, a smaller bitmap than the background's
                    // first attempt.
                    int factor = 2;
                    boolean show = false;
                    // Final copy of i, needed by the posted runnable that runs after the loop has
                    // moved on.
                    final int index = i;
                    // Retry with a larger sample size until the bitmap fits in memory
                    while (!show) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            options.inSampleSize = factor;
                            Bitmap bitmapTemp = BitmapFactory.decodeResource(getResources(), ((Integer) resourceIds.get(i)).intValue(), options);
                            final Drawable drawable = new BitmapDrawable(getResources(), bitmapTemp);
                            Handler h = new Handler(Looper.getMainLooper());
                            h.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (drawable != null)
                                        ((ImageView) imageViews.get(index)).setBackground(drawable);
                                }
                            });
                            show = true;
                        } catch (OutOfMemoryError e) {
                            factor += 1;
                        }
                    }
                }
            }
        }).start();
    }

    public void setmCallback(GameViewCallback callback)
    {
        this.mCallback = callback;
    }


}
