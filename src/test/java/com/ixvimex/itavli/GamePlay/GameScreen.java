package com.ixvimex.itavli.GamePlay;

import app.game.GameSettings;
import app.game.GameType;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixvimex.itavli.AppState;
import com.ixvimex.itavli.myApp;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The game screen behind the point where BoardViewActivity.onCreate stops (README, "Hidden
 * strings"): onCreate runs until it asks for the inflater service under a hidden name, the rest
 * of onCreate (the opening-roll fragment put into its container) is done here, and the screen
 * starts as the system starts it. The match is set up as the game setup sets it
 * (rootActivity.onSelectionConfirmed). The players act through taps on the board.
 */
public final class GameScreen {

    private GameScreen() {
    }

    /**
     * A match on this device, as the game setup sets it up: opponent 0 is the device (at level),
     * any other value a person; score is the match length.
     */
    static GameSettings match(GameType type, int opponent, int level, int score) {
        AppState.begin();
        GameSettings settings = GameSettings.getInstance();
        settings.online = false;
        settings.bluetooth = false;
        settings.opponent = opponent;
        settings.level = level;
        settings.doubling = false;
        settings.chip = myApp.getSettingsBO().whiteChip;
        settings.opponentAvatar = null;
        settings.roundCount = score;
        settings.multiRound = false;
        settings.gameType = type;
        settings.scoreLimit = score;
        return settings;
    }

    /** The screen as onCreate leaves it at the stop. */
    static ActivityController<BoardViewActivity> create() {
        ActivityController<BoardViewActivity> controller = Robolectric.buildActivity(BoardViewActivity.class);
        try {
            controller.create();
            throw new AssertionError("onCreate no longer stops at the inflater service");
        } catch (NullPointerException stop) {
            // the inflater service asked for under a hidden name is not there
        }
        return controller;
    }

    /**
     * The screen at its opening roll, which seat 0 wins when firstStarts, seat 1 otherwise.
     */
    static BoardViewActivity open(GameType type, int opponent, int score, boolean firstStarts) {
        match(type, opponent, 1, score);
        ActivityController<BoardViewActivity> controller = create();
        BoardViewActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(res.ViewIds.gamePlayContainer, activity.gamePlayFragment).commit();
        controller.start().resume().visible();
        long seed = 0;
        while (true) {
            Random random = new Random(seed);
            int first = random.nextInt(6);
            int second = random.nextInt(6);
            if (firstStarts ? first > second : second > first) {
                break;
            }
            seed++;
        }
        activity.gamePlayFragment.random = new Random(seed);
        idle(3000);
        return activity;
    }

    /** The Start button after the opening roll. */
    static void start(BoardViewActivity activity) {
        activity.gamePlayFragment.getStartGameLayout().performClick();
        idle(100);
    }

    /** Runs the main looper for that long, letting the device's worker threads run too. */
    static void idle(long millis) {
        for (long time = 0; time < millis; time += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        for (long time = 0; time < millis && !condition.getAsBoolean(); time += 100) {
            idle(100);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("not reached in " + millis + " ms");
        }
    }

    static void tap(BoardViewActivity activity, RectF area) {
        View board = activity.boardView.getBoardViewLayout();
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
        idle(100);
    }

    /** The person whose turn it is throws these dice. */
    public static void throwDice(BoardViewActivity activity, int die1, int die2) {
        activity.rollPending = false;
        activity.showDice(die1, die2);
    }

    /** The dice that the board's rolls throw from now on are drawn from that seed. */
    public static void seedDice(BoardViewActivity activity, long seed) {
        activity.random.setSeed(seed);
    }

    /** Taps the checkers on a point, then the listed target. */
    public static void move(BoardViewActivity activity, int from, int to) {
        tap(activity, activity.boardView.pointBounds[from]);
        tap(activity, activity.boardView.listBounds[to]);
    }

    /** A tap on the board where no point or cube is, which rolls the dice when a roll is waiting. */
    static void roll(BoardViewActivity activity) {
        tap(activity, new RectF(350, 380, 350, 380));
    }

    /** Taps the first checker that has a move: a checker on the bar, else one on a point. */
    static int selectFirstMovable(BoardViewActivity activity) {
        BoardFragment board = activity.boardView;
        RectF[] areas = board.hasBarChecks ? board.barBounds : board.pointBounds;
        for (int i = 0; i < 26 && i < areas.length; i++) {
            if (areas[i] != null && areas[i].width() > 0 && (i < 24 || i == 24 + board.playerIndex)) {
                tap(activity, areas[i]);
                if (board.listMode) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The first point the selected checker can go to (24 or 25: off the board), or -1. */
    static int firstTarget(BoardViewActivity activity) {
        for (int i = 0; i < 26; i++) {
            if (activity.boardView.listBounds[i].right != 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The person whose turn it is rolls, or plays the first checker that can move to its first
     * target and waits for the move to end.
     */
    public static void play(BoardViewActivity activity) {
        if (activity.rollPending) {
            roll(activity);
        } else if (activity.boardView.turnState == 1 && selectFirstMovable(activity) != -1) {
            tap(activity, activity.boardView.listBounds[firstTarget(activity)]);
            idle(3000);
        }
        idle(200);
    }

    /** The touch area of a point, as the board lays out one holding checkers. */
    static RectF pointArea(BoardViewActivity activity, int point) {
        PointF origin = activity.boardView.pointPositions[point];
        float top = point < 12 ? origin.y : origin.y - 240 * myApp.getScaleY();
        return new RectF(origin.x, top, origin.x + 60 * myApp.getScaleX(), top + 300 * myApp.getScaleY());
    }

    /** The pips a player id still has to move, checkers on the bar counted 25 each. */
    static int pips(BoardViewActivity activity, int playerId) {
        int[] owners = activity.game.pointOwners;
        int onBoard = 0;
        int pips = 0;
        for (int slot = 0; slot < 24; slot++) {
            if (playerId == 0 ? owners[slot] > 0 : owners[slot] < 0) {
                pips += Math.abs(owners[slot]) * (24 - activity.game.inverseIndexTable[playerId][slot]);
                onBoard += Math.abs(owners[slot]);
            }
        }
        return pips + 25 * (15 - onBoard - activity.game.borneOff[playerId]);
    }
}
