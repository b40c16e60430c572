/*
 * Runs the opening screen of a game, where one die per player decides who moves first and two
 * segmented controls pick options that are handed to the game when the start area is tapped.
 * onCreateView loads the six dice faces, finds the views and sets the option defaults, then
 * decodes the background on a worker thread. onGameStarted shows the fragment and calls
 * startRolling, which animates both dice from one shared face list; in auto mode a delayed
 * rollDice draws two values. showRollResult then stops the dice and picks the first player, or on
 * a tie waits 1300 ms and spins them again. onClick starts the game only once a current player
 * other than -1 is set, and onDestroy releases the bitmaps and drops the listeners.
 */
package com.ixvimex.itavli.GamePlay;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.game.GameSettings;
import app.game.GameType;
import app.game.GameUtils;

import com.ixvimex.itavli.Controllers.itavliSegControl;
import com.ixvimex.itavli.RTextView;

import java.util.ArrayList;
import java.util.Random;

public class GamePlayFragment extends Fragment implements View.OnClickListener, com.ixvimex.itavli.Controllers.itavliSegControl.SegmentSelectionListener {

    // /-------------------------------------------------------------------------
    // Bitmaps of the six dice faces.
    // /-------------------------------------------------------------------------
    private ArrayList diceFaces;
    /**
     * Set-up control whose index 0 selects true for locationForLayout and any other index false;
     * it is hidden for some game types.
     */
    private itavliSegControl mBoardSetUp;
    private itavliSegControl firstSegControl;
    /**
     * Each player view owns a die, and both dice are given the same diceFaces list.
     */
    private gamePlayerChipView playerColor1;
    private gamePlayerChipView playerColor2;
    private FrameLayout startGameLayout;
    private ImageView backgroundImage;
    private RTextView startGameButtonLabel;
    private TextView hintText;
    private TextView statusText;
    /**
     * Source of the two starting dice values; it is created in onCreateView.
     */
    Random random;
    /**
     * Whether the dice are rolling.
     */
    boolean rolling;

    /**
     * Whether to wait 3 seconds for my turn to finish.
     */
    boolean shouldWait3Sec;

    /**
     * Board layout location chosen in the set-up control.
     */
    boolean locationForLayout;

    @Override
    public void onSegmentSelected(int i, itavliSegControl seg) {
        // The two controls are told apart by identity, so a callback from any other control
        // changes nothing.
        if (seg == firstSegControl) {
            // Index 0 turns the wait off and any other index turns it on, matching the false
            // default that onCreateView sets alongside index 0.
            if (i == 0) {
                shouldWait3Sec = false;
            } else {
                shouldWait3Sec = true;
            }
        } else
            if (seg == mBoardSetUp) {
                // Index 0 gives true, the same default that onCreateView sets.
                if (i == 0) {
                    locationForLayout = true;
                }else{
                    locationForLayout = false;
                }
        }
    }

    /**
     * Starts the dice rolling
     */
    public void startRolling() {
        // Turn on rolling.
        rolling = true;

        // Show rolling label.
        statusText.setText(getString(StringIds.rolling_dice));

        // Both dice get the same list rather than a copy, so recycling it once in onDestroy frees
        // the frames of both.
        playerColor1.getDice().setAnimationImages(diceFaces);
        playerColor2.getDice().setAnimationImages(diceFaces);

        // In auto mode the roll fires by itself after 2200 ms; otherwise the dice keep spinning
        // until showRollResult stops them.
        if (((BasicBoardViewActivity)getActivity()).game.shouldAutoRollDice()) {
            // Roll automatically once the animation has run for 2200ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // The delayed roll can arrive after the activity is gone, so it is skipped
                    // when there is no activity or it is finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        rollDice();
                    }
                }
            }, 2200);

            // The duration is the delay between frames, so with six faces one full turn takes 6 ×
            // 400 = 2400 ms, a little longer than the 2200 ms before the roll.
            playerColor1.getDice().setAnimationDuration(400);
            // A repeat count of 0 never equals the cycle counter, which starts at 1 and only
            // grows, so the ticker keeps rescheduling itself until stopAnimation is called.
            playerColor1.getDice().setAnimationRepeatCount(0);
            playerColor1.getDice().startAnimation();
            playerColor2.getDice().setAnimationDuration(400);
            playerColor2.getDice().setAnimationRepeatCount(0);
            playerColor2.getDice().startAnimation();
        } else {
            // Without auto roll the faces change every 600 ms, one turn of six faces every 3600
            // ms.
            playerColor1.getDice().setAnimationDuration(600);
            playerColor1.getDice().setAnimationRepeatCount(0);
            playerColor1.getDice().startAnimation();

            playerColor2.getDice().setAnimationDuration(600);
            playerColor2.getDice().setAnimationRepeatCount(0);
            playerColor2.getDice().startAnimation();
        }
    }


    /**
     * A new game: the opening screen shows again, ready for the roll.
     */
    public void onGameStarted() {
        getActivity().getSupportFragmentManager().beginTransaction().show(this).commit();
        // The start area is enabled and given its listener again so that a tap can start the game
        // once a first player is chosen.
        startGameLayout.setEnabled(true);
        startGameLayout.setOnClickListener(this);
        startRolling();
    }

    /**
     * Displays final result of a roll.
     *
     * @param value
     */
    public void showRollResult(int[] value) {
        // Clear animation and show actual dice values.
        playerColor1.getDice().stopAnimation();
        // Values run from 1 to 6 and map to indexes 0 to 5, so a 4 shows diceFaces.get(3); a value
        // outside 1..6 throws.
        playerColor1.getDice().setImageBitmap((Bitmap) (diceFaces.get(value[0] - 1)));
        playerColor2.getDice().stopAnimation();
        playerColor2.getDice().setImageBitmap((Bitmap) (diceFaces.get(value[1] - 1)));

        BasicBoardViewActivity activity = (BasicBoardViewActivity) getActivity();

        // The higher die wins: {5, 2} makes player 0 first and {2, 5} player 1, and the shown name
        // comes from the same index of the activity's name list.
        if (value[0] > value[1]) {
            activity.game.setCurrentPlayer(0);
            statusText.setText(activity.getNamePlayer().get(0) + " " + getString(StringIds.player_goes_first));
        } else if (value[1] > value[0]) {
            activity.game.setCurrentPlayer(1);
            statusText.setText(activity.getNamePlayer().get(1) + " " + getString(StringIds.player_goes_first));
        } else if (value[1] == value[0]) {
            statusText.setText(getString(StringIds.dice_tie));
            // On a tie the caller's array is overwritten with -1 and the current player becomes
            // -1, which makes onClick ignore taps.
            value[0] = -1;
            value[1] = -1;
            activity.game.setCurrentPlayer(-1);

            // After 1300 ms the dice spin again; in auto mode that leads to a new rollDice, so
            // ties repeat until the dice differ.
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        startRolling();
                    }

                }
            }, 1300);
        }
        // This is called for every outcome, a tie included, so the game sees current player -1
        // while the re-roll is pending.
        activity.game.updateAfterStartingRoll();
    }


    /**
     * Rolls both dice, shows the result and passes the values to the board.
     */
    public void rollDice() {

        BasicBoardViewActivity activity = (BasicBoardViewActivity) getActivity();
        int[] value = new int[2];

        // nextInt(6) returns 0..5, so each die ends up 1..6.
        int value1 = random.nextInt(6) + 1;
        value[0] = value1;
        int value2 = random.nextInt(6) + 1;
        value[1] = value2;
        // The result is shown first, so the game learns the current player before it receives the
        // dice list.
        showRollResult(value);

        // The list is built from the locals rather than from value, because showRollResult
        // overwrites value with -1 on a tie; a tie of 3 and 3 is still reported as [3, 3].
        ArrayList<Integer> list = new ArrayList<Integer>(2);
        list.add(value1);
        list.add(value2);

        activity.game.setStartingDice(list);
    }


    public gamePlayerChipView getPlayerColor1() {
        return playerColor1;
    }

    public gamePlayerChipView getPlayerColor2() {
        return playerColor2;
    }

    public RTextView getStartGameButtonLabel() {
        return startGameButtonLabel;
    }

    public FrameLayout getStartGameLayout() {
        return startGameLayout;
    }

    public itavliSegControl getmBoardSetUp() {
        return mBoardSetUp;
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the start area is handled here.
        if (v.getId() == ViewIds.start_game_layout) {
            BasicBoardViewActivity activity = (BasicBoardViewActivity) getActivity();
            // -1 is what a tied roll sets, so the start tap does nothing until a winner exists.
            if (activity.game.getCurrentPlayer() != -1) {
                // The chosen options are handed over before startGame so that the game starts with
                // them.
                activity.game.setShouldWait3SecForMyTurnToFinish(shouldWait3Sec);
                activity.game.setLocationForLayout(locationForLayout);

                activity.game.startGame();

                // The second player's name comes from the editable field when one exists and
                // otherwise from the fixed label; it is set after startGame.
                if (playerColor2.nameInput != null) {
                    activity.game.setSecondPlayerName(String.valueOf(playerColor2.nameInput.getText()));
                } else {
                    activity.game.setSecondPlayerName(String.valueOf(playerColor2.nameLabel.getText()));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Load the dice face images into an arrayList
        diceFaces = new ArrayList(6);

        // Files dice1 to dice6 are added in order, so face value n sits at index n - 1.
        for (int f = 1; f < 7; f++) {
            String fileName = "dice" + f;

            Bitmap bp = GameUtils.loadDrawable(fileName);

            diceFaces.add(bp);
        }

        // The dice is not rolling at startup.
        rolling = false;
        random = new Random();

        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutIds.game_play_fragment, container, false);
        this.backgroundImage = (ImageView) view.findViewById(ViewIds.background_image);

        startGameButtonLabel = (RTextView) view.findViewById(ViewIds.start_game_label);
        startGameButtonLabel.setText(getString(StringIds.start_game));
        startGameLayout = (FrameLayout) view.findViewById(ViewIds.start_game_layout);
        startGameLayout.setOnClickListener(this);
        startGameLayout.setEnabled(true);

        playerColor1 = (gamePlayerChipView) view.findViewById(ViewIds.player_color_1);
        playerColor2 = (gamePlayerChipView) view.findViewById(ViewIds.player_color_2);
        statusText = (TextView) view.findViewById(ViewIds.status_text);

        // Get the views
        firstSegControl = (itavliSegControl) view.findViewById(ViewIds.wait_seg_control);
        // Selections from both controls arrive at onSegmentSelected.
        firstSegControl.setmCallbacks(this);

        // Index 0 is made active, and the matching field defaults are assigned further down
        // regardless of whether this fires the callback.
        firstSegControl.setActiveIndex(0);

        mBoardSetUp = (itavliSegControl) view.findViewById(ViewIds.board_setup_control);
        mBoardSetUp.setmCallbacks(this);

        mBoardSetUp.setActiveIndex(0);

        hintText = (TextView) view.findViewById(ViewIds.board_setup_label);

        shouldWait3Sec = false;
        locationForLayout = true;


        // Board set-up is hidden for these game types
        if (GameSettings.getInstance().gameType == GameType.Fevga || GameSettings.getInstance().gameType == GameType.Norlevio || GameSettings.getInstance().gameType == GameType.RussianNarde || GameSettings.getInstance().gameType == GameType.Khacapuri) {
            // With the control hidden, locationForLayout keeps its default of true for these game
            // types.
            hintText.setVisibility(View.GONE);
            mBoardSetUp.setVisibility(View.GONE);
        }

        // Background image
        loadBackgroundImage();

        return view;

    }

    /**
     * Decodes the large background on a worker thread so the UI thread is not blocked, then posts
     * the drawable to the main looper, because views may only be changed there.
     */
    private void loadBackgroundImage() {

        // Resources and the main-thread handler are taken on the calling thread before the worker
        // starts, and the worker uses only these.
        final Resources resources = getResources();
        final Handler mainHandler = new Handler(getActivity().getMainLooper());

        new Thread(new Runnable() {

            public void run() {

                boolean loaded = false;
                // Sample size 2 decodes about half the width and half the height, a quarter of the
                // pixels; each OutOfMemoryError raises it by one and tries again, with no upper
                // bound.
                int tryCount = 2;

                // Retry with a larger sample size until the bitmap fits in memory.
                while (!loaded) {

                    try {

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inSampleSize = tryCount;
                        final Bitmap bitmap = BitmapFactory.decodeResource(resources, DrawableIds.game_play_background, options);

                        final Drawable d = new BitmapDrawable(resources, bitmap);
                        // The view is changed only inside this posted runnable, on the main
                        // thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (d != null) {
                                    GamePlayFragment.this.backgroundImage.setBackground(d);
                                }

                            }
                        });


                        // This is reached only when the decode did not run out of memory, which
                        // ends the loop.
                        loaded = true;

                    } catch (OutOfMemoryError ooe) {

                        tryCount++;

                    }

                }

            }

        }).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A player view may never have been bound, so every field is checked before use.
        if (playerColor1 != null) {
            if (playerColor1.backgroundImage != null && playerColor1.backgroundImage.getBackground() != null) {
                // Clearing the drawable callback removes the drawable's link back to its view.
                playerColor1.backgroundImage.getBackground().setCallback(null);
            }
            if (playerColor1.getDice() != null) {
                if (playerColor1.getDice().getBackground() != null) {
                    playerColor1.getDice().getBackground().setCallback(null);
                }
                // This stops the die's ticker and recycles its frames; because both dice share
                // diceFaces, this call recycles and clears the shared list, and the second die's
                // call then finds it empty.
                playerColor1.getDice().recycleFrames();
            }
            if (playerColor1.chipBitmap != null) {
                // The chip bitmap is recycled and then nulled, so a later pass skips it.
                playerColor1.chipBitmap.recycle();
                playerColor1.chipBitmap = null;
            }
        }
        if (playerColor2 != null) {
            if (playerColor2.backgroundImage != null && playerColor2.backgroundImage.getBackground() != null) {
                playerColor2.backgroundImage.getBackground().setCallback(null);
            }
            if (playerColor2.getDice() != null) {
                if (playerColor2.getDice().getBackground() != null) {
                    playerColor2.getDice().getBackground().setCallback(null);
                }

                playerColor2.getDice().recycleFrames();

            }
            if (playerColor2.chipBitmap != null) {
                playerColor2.chipBitmap.recycle();
                playerColor2.chipBitmap = null;
            }
        }
        if (backgroundImage != null && backgroundImage.getBackground() != null) {
            backgroundImage.getBackground().setCallback(null);
        }
        // The segmented controls and the start area drop their references to this fragment.
        if (firstSegControl != null) {
            firstSegControl.setmCallbacks(null);
        }
        if (mBoardSetUp != null) {
            mBoardSetUp.setmCallbacks(null);
        }
        if (startGameLayout != null) {
            startGameLayout.setOnClickListener(null);
        }
        // Requests a collection once the bitmaps are released; the runtime is free to ignore the
        // request.
        System.gc();

    }

    public void setPlayerColor1(gamePlayerChipView playerColor1) {
        this.playerColor1 = playerColor1;
    }

    public void setPlayerColor2(gamePlayerChipView playerColor2) {
        this.playerColor2 = playerColor2;
    }
}
