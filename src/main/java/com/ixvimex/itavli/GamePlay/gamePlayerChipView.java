/*
 * Shows one player's name, chip, avatar and starting die, all filled in by bind after the view's
 * children are inflated. bind looks up the child views by id, sets the name and chip image, and
 * decodes the avatar bytes on the calling thread. The background resource is decoded on a worker
 * thread, which posts the drawable to the main looper. Until bind has run, the child fields and
 * the die are null.
 */
package com.ixvimex.itavli.GamePlay;

import res.ViewIds;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvimex.itavli.RTextView;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;

public class gamePlayerChipView extends FrameLayout {


    /**
     * Public so that GamePlayFragment can clear its drawable callback in onDestroy.
     */
    public ImageView backgroundImage;
    /**
     * GamePlayFragment reads this before nameLabel for the second player's name, but bind does not
     * set it.
     */
    public EditText nameInput;
    public RTextView nameLabel;
    /**
     * Public so that GamePlayFragment can recycle it and set it to null in onDestroy.
     */
    public Bitmap chipBitmap;
    protected Chip chip;
    protected ImageView avatarImage;
    private ImageView chipImage;
    private imageViewWithRotation dice;

    public gamePlayerChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * This must run after inflation, since each child is found by id under this view; resourceId
     * names the background drawable to decode.
     */
    public void bind(String name, Chip chip, final int resourceId, byte[] image) {
        this.chip = chip;

        this.nameLabel = (RTextView) this.findViewById(ViewIds.player_name);
        this.nameLabel.setText(name);

        chipBitmap = this.chip.getImage();

        this.avatarImage = (ImageView) this.findViewById(ViewIds.player_avatar);
        this.chipImage = (ImageView) this.findViewById(ViewIds.player_chip);
        this.chipImage.setImageBitmap(chipBitmap);

        this.dice = (imageViewWithRotation) this.findViewById(ViewIds.player_dice);
        this.backgroundImage = (ImageView) this.findViewById(ViewIds.player_background);

        new Thread(new Runnable() {

            public void run() {

                boolean loaded = false;
                // Starts at sample size 2 and grows by one after each OutOfMemoryError, and the
                // loop ends only on a decode that completes.
                int tryCount = 2;

                // Retry with a larger sample size until the bitmap fits in memory.
                while (!loaded) {

                    try {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inSampleSize = tryCount;
                        final Bitmap bitmap = BitmapFactory.decodeResource(gamePlayerChipView.this.getResources(), resourceId, options);

                        final Drawable d = new BitmapDrawable(gamePlayerChipView.this.getResources(), bitmap);
                        // The drawable goes to the main looper because a view's background may
                        // only be set on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                if (d != null) {
                                    gamePlayerChipView.this.backgroundImage.setBackground(d);
                                }

                            }
                        });

                        loaded = true;

                    } catch (OutOfMemoryError ooe) {

                        tryCount++;

                    }

                }

            }

        }).start();

        // A null image leaves the avatar view unchanged, and the bytes are decoded on the calling
        // thread.
        if (image != null) {
            Bitmap avatarBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            this.avatarImage.setImageBitmap(avatarBitmap);
        }
    }

    public imageViewWithRotation getDice() {
        return dice;
    }


    public void setDice(imageViewWithRotation dice) {
        this.dice = dice;
    }
}
