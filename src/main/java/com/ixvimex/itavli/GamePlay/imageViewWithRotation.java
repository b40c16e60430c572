package com.ixvimex.itavli.GamePlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Класс реализует ImageView, содержимое которого циклически меняется
 * по списку изображений
 */
public class imageViewWithRotation extends ImageViewWithAlpha {

    /**
     * This is the caller's list as passed to setAnimationImages, not a copy. recycleFrames
     * recycles and clears it for every holder.
     */
    private ArrayList frames;
    private int frameIndex;
    private int animationDuration;
    private int animationRepeatCount;
    private int cycleCount;
    /**
     * Handler() binds to the looper of the thread that builds the view.
     */
    Handler handler;
    Runnable frameTicker = new Runnable() {
        public void run() {
            int cyclesBefore = cycleCount;
            nextFrame();

            // Each tick schedules the next one, except the tick that completes the last repeat.
            // stopAnimation removes the pending tick.
            if (cyclesBefore == cycleCount || cycleCount != animationRepeatCount) {
                handler.postDelayed(this, animationDuration);
            }
        }
    };

    public imageViewWithRotation(Context context) {
        super(context);
        handler = new Handler();
    }

    public imageViewWithRotation(Context context, AttributeSet att) {
        super(context, att);
        handler = new Handler();
    }

    public void recycleFrames() {

        this.stopAnimation();

        if (this.frames != null) {
            for (Object b : this.frames) {
                if (b != null) {
                    ((Bitmap) b).recycle();
                }
            }

            this.frames.clear();
        }
    }

    /**
     * Shows the first frame at once. Each call starts another tick chain, and stopAnimation
     * removes all of them.
     */
    public void startAnimation() {
        frameIndex = 0;
        cycleCount = 1;
        frameTicker.run(); // start the image ticker
    }

    public void stopAnimation() {
        handler.removeCallbacks(frameTicker);
    }

    /**
     * Readies the die for a new face: the animation stops and the die shows at full alpha.
     */
    public void resetRoll() {
        stopAnimation();
        setOldAlpha(255);
        setAlpha(1.0f);
        setVisibility(VISIBLE);
    }

    public void nextFrame() {

        // setAnimationImages must have been called first. The reset covers a list that shrank, for
        // example after recycleFrames cleared it.
        if (frameIndex < 0 || frameIndex > frames.size() - 1) {
            frameIndex = 0;
        }

        // An empty list leaves the current image in place.
        if (frames.size() > 0) {
            setImageBitmap((Bitmap) frames.get(frameIndex));
            frameIndex++;
            // show the next frame
            if (frameIndex > frames.size() - 1) {
                frameIndex = 0; // roll around to the first frame
                this.cycleCount++;

                // cycleCount is 2 after the first full pass and only equality is tested, so a
                // repeat count of 0 or 1 never matches here.
                if (this.cycleCount == this.animationRepeatCount) {
                    this.stopAnimation();
                }
            }
        }
    }


    public int getAnimationDuration() {
        return animationDuration;
    }

    public int getAnimationRepeatCount() {
        return animationRepeatCount;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void setAnimationImages(ArrayList<Bitmap> frames) {
        this.frames = frames;

    }

    public void setAnimationRepeatCount(int animationRepeatCount) {
        this.animationRepeatCount = animationRepeatCount;
    }
}
