/*
 * Hosts the backgammon-style board screen. It inflates the board layout, decodes the board
 * background on a worker thread, places the dice and the doubling cube, and turns touches into
 * checker, target, bar, tap, swipe and drag calls on the host BasicBoardViewActivity. Touch
 * handling reads rectangles built ahead of time. setPointPositions supplies the point anchors,
 * layoutBoard builds the rectangles for selectable checkers, and layoutMoveTargets builds the
 * rectangles for legal destinations and switches on listMode. The touch listener and those methods
 * share selectedIndex, listMode and turnState. listMode is true while a target is awaited and
 * false while a checker is awaited.
 */
package com.ixvimex.itavli.GamePlay;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

import app.game.GameType;
import app.game.GameUtils;

import board.BoardIndex;

import app.norlevio.model.FlyingImageView;
import app.norlevio.model.PathSnapshot;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

public class BoardFragment extends Fragment implements gamePlayerView.OnPlayerClickListener {

    /**
     * One anchor per board point (0-23); layoutBoard and layoutMoveTargets offset every rectangle
     * from these.
     */
    PointF[]            pointPositions;
    /**
     * Slots 0-23 are the tappable area of each point; slots 24 and 25 are the two regions at
     * homePoint that layoutBoard always gives full size. Slots 24 and 25 stay null until
     * layoutBoard runs.
     */
    RectF[]             pointBounds;
    /**
     * Destination rectangles indexed like pointBounds; an entry whose right edge is 0 is treated
     * as switched off by every hit test.
     */
    RectF[]              listBounds;
    /**
     * One rectangle per checker on the bar (15 checkers); an empty rectangle has right 0, so hit
     * tests skip it.
     */
    RectF[]                  barBounds;
    /**
     * 0 or 1; player 0 owns positive counts in the checks array, player 1 owns negative ones.
     */
    int playerIndex;
    boolean             hasBarChecks;
    boolean             listMode;
    /**
     * Point or target chosen by the last touch, -1 for none. In bar mode it holds a checker index
     * from 0 to 14 instead of a point.
     */
    int selectedIndex;
    int farthestIndex;
    int nearestIndex;
    boolean hasBarSelection;
    private boolean             touchActive;
    private PointF              touchStart;
    /**
     * 1 lets touches select; 0 routes every touch to onTouchWhileInactive. It starts at 0, so no
     * hit test reads the null pointBounds[24..25] before layoutBoard runs.
     */
    int turnState;
    BasicBoardViewActivity             boardActivity;
    /**
     * Sentinel (-1, -1) copied into pressPoint and dragPoint after each gesture; a -1 x coordinate
     * means "not set".
     */
    PointF              unsetPoint;
    PointF              pressPoint;
    PointF              dragPoint;

    gamePlayerView      playerView;
    gamePlayerView      playerOppView;


    PointF          homePoint;
    public TextView             doublingCube;
    TextView             doubleDice;
    imageViewWithRotation diceGame1;
    imageViewWithRotation diceGame2;

    private Bitmap backgroundBitmap;
    private Drawable background;

    private ProgressDialog countDownDialog;
    private FrameLayout boardViewLayout;
    private FrameLayout gameScreenLayout;
    /**
     * Set while the dice fly over the board.
     */
    public boolean animating;

    /**
     * Pre-fills the rectangle arrays so hit tests never meet null entries in slots 0-23.
     * pointBounds[24] and [25] are left for layoutBoard.
     */
    public BoardFragment() {
        pointPositions = new PointF[24];
        pointBounds = new RectF[26];
        listBounds = new RectF[26];

        for (int i = 0; i < 24; i++) {

            pointPositions[i] = new PointF();
            pointBounds[i] = new RectF();
        }


        for (int i = 0; i < 26; i++) {

            listBounds[i] = new RectF();
        }


        barBounds = new RectF[15];
        for (int i = 0; i < 15; i++) {

            barBounds[i] = new RectF();
        }

        unsetPoint = new PointF(-1, -1);
        pressPoint = new PointF(-1, -1);
        dragPoint = new PointF(-1, -1);
    }

    private void startBackgroundLoad() {
        // Taken on the main thread, as a fragment left before the decode ends has no activity.
        final Resources resources = getResources();
        final Context context = getActivity();
        // Decoding runs off the main thread; only the hand-off of the finished drawable is posted
        // back to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean success = false;
                // Starts at half resolution. Each OutOfMemoryError raises the factor by one, 2
                // then 3 then 4, and the decode is tried again.
                int inSampleSize = 2;
                // retry with a stronger downsampling while the bitmap does not fit in memory
                while (!success) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inSampleSize = inSampleSize;

                        backgroundBitmap = BitmapFactory.decodeResource(resources,
                                DrawableIds.board_background,
                                options);

                        background = new BitmapDrawable(resources, backgroundBitmap);

                        Handler mainHandler = new Handler(context.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A board left before the decode ended recycles the late bitmap
                                // here, as onDestroy found none to recycle.
                                if (getView() == null && backgroundBitmap != null) {
                                    backgroundBitmap.recycle();
                                    backgroundBitmap = null;
                                    background = null;
                                } else if (background != null) {
                                    // drawBgReceiver answers this broadcast and attaches the
                                    // drawable to the board layout.
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("drawBG"));
                                }
                            }
                        });
                        success = true;
                    } catch (OutOfMemoryError e) {
                        inSampleSize++;
                    }
                }
            }
        }).start();
    }

    @Override
    public void onPlayerClicked(gamePlayerView playerView) {
        // Player avatars forward clicks only while the host activity allows it.
        if (boardActivity.playerClickEnabled)
            boardActivity.onPlayerViewClicked();
    }

    public FrameLayout getBoardViewLayout() {
        return boardViewLayout;
    }

    public ProgressDialog getCountDownActivity() {
        return countDownDialog;
    }

    public imageViewWithRotation getDiceGame1() {
        return diceGame1;
    }

    public imageViewWithRotation getDiceGame2() {
        return diceGame2;
    }

    public TextView getDoubleDice() {
        return doubleDice;
    }

    public FrameLayout getGameScreenLayout() {
        return gameScreenLayout;
    }

    public gamePlayerView getPlayerOppView() {
        return playerOppView;
    }

    public gamePlayerView getPlayerView() {
        return playerView;
    }




    /**
     * Stores the caller's PointF objects themselves, not copies, so later changes to them move the
     * hit areas too. It must run before layoutBoard, which reads homePoint.
     */
    public void setPointPositions(PointF[] pointPositions, boolean backGammon) {
        for (int i = 0; i < 24; i++) {
            this.pointPositions[i] = pointPositions[i];
        }
        // homePoint anchors the regions in pointBounds[24..25] and listBounds[24..25]: point 11
        // for backgammon layouts, point 0 otherwise.
        if (backGammon)
            homePoint = this.pointPositions[11];
        else
            homePoint = this.pointPositions[0];

    }


    /**
     * Rebuilds the checker-selection rectangles for a new turn and re-enables input (turnState 1).
     * It also clears listMode and selectedIndex, so the next tap picks a checker rather than a
     * target.
     */
    public void layoutBoard(int[] checks, int playerIndex, int[] barChecks, GameType game) {

        turnState = 1;
        hasBarChecks = false;
        listMode = false;
        this.playerIndex = playerIndex;
        selectedIndex = -1;
        // Each of this player's 15 checker views, indexed like barChecks.
        ArrayList allChecks = boardActivity.getPlayerCheckers(playerIndex);

        // Only these game types use the bar. For other types barBounds keeps its last contents and
        // hasBarChecks stays false, so the bar branch of the touch handler is never taken.
        if (game == GameType.Portes || game == GameType.ModernPortes || game == GameType.AceyDeuceyEuropean
                || game == GameType.AceyDeuceyAmerican || game == GameType.LongGammon || game == GameType.Nackgammon) {
            for (int i = 0; i < 15; i++) {
                // A 1 marks checker i as sitting on the bar; its live view rectangle becomes its
                // hit area.
                if (barChecks[i] == 1) {
                    FlyingImageView check = (FlyingImageView) allChecks.get(i);
                    hasBarChecks = true;
                    barBounds[i] = new GameUtils().getViewRect(check);

                } else
                    barBounds[i] = new RectF(0, 0, 0, 0);
            }
        }

        for (int i = 0; i < 24; i++) {

            // Only points holding this player's checkers get a full-size area. For player 0 that
            // means checks[i] > 0, and for player 1 checks[i] < 0.
            if ((checks[i] > 0 && this.playerIndex == 0) || (checks[i] < 0 && this.playerIndex == 1)) {
                // Points 0-11 hang down from their anchor. Points 12-23 start 240 scaled units
                // above it, so both rows get the same 300-unit-tall area.
                if (i < 12)
                    pointBounds[i] = new GameUtils().makeRect(pointPositions[i].x - myApp.getScaleX() * 5, pointPositions[i].y,
                            myApp.getScaleX() * 70, myApp.getScaleY() * 300);
                else
                    pointBounds[i] = new GameUtils().makeRect(pointPositions[i].x - myApp.getScaleX() * 5, pointPositions[i].y - myApp.getScaleY() * 240,
                            myApp.getScaleX() * 70, myApp.getScaleY() * 300);
            } else {
                // Points the player cannot move from still get a rectangle, but with zero size.
                if (i < 12)
                    pointBounds[i] = new GameUtils().makeRect(pointPositions[i].x - myApp.getScaleX() * 5, pointPositions[i].y, 0, 0);
                else
                    pointBounds[i] = new GameUtils().makeRect(pointPositions[i].x - myApp.getScaleX() * 5, pointPositions[i].y - myApp.getScaleY() * 240, 0, 0);
            }
        }

        // pointBounds[24] sits 360 scaled units below pointBounds[25] at the same x, 80 units
        // right of homePoint.
        pointBounds[24] = new GameUtils().makeRect(homePoint.x + myApp.getScaleX() * 80, pointPositions[11].y + myApp.getScaleY() * 360, myApp.getScaleX() * 85, myApp.getScaleY() * 360);
        pointBounds[25] = new GameUtils().makeRect(homePoint.x + myApp.getScaleX() * 80, pointPositions[11].y, myApp.getScaleX() * 85, myApp.getScaleY() * 360);

    }


    /**
     * Builds destination rectangles from a list of move targets, where a negative entry means the
     * player's bearing-off region. It then records which target lies nearest and which lies
     * farthest from the selected point, and switches the touch handler to target mode.
     */
    public void layoutMoveTargets(ArrayList moves) {

        // Zeroing right switches off every previous target without allocating; only the entries
        // listed in moves are rebuilt below.
        for (int i = 0; i < 26; i++) {
            listBounds[i].right = 0;
        }

        for (int i = 0; i < moves.size(); i++) {
            int j = ((Number) moves.get(i)).intValue();

            if (j >= 0) {
                // Target areas are 5 units wider on the left than checker areas (offset 10, width
                // 75), using the same upper/lower row split.
                if (j < 12)
                    listBounds[j] = new GameUtils().makeRect(pointPositions[j].x - myApp.getScaleX() * 10, pointPositions[j].y, myApp.getScaleX() * 75, myApp.getScaleY() * 300);
                else
                    listBounds[j] = new GameUtils().makeRect(pointPositions[j].x - myApp.getScaleX() * 10, pointPositions[j].y - myApp.getScaleY() * 240,
                            myApp.getScaleX() * 75, myApp.getScaleY() * 300);
            } else {
                // Player 0's bearing-off target is slot 24 and player 1's is slot 25, matching the
                // two regions built in layoutBoard.
                if (playerIndex == 0)
                    listBounds[24] = new GameUtils().makeRect(homePoint.x + myApp.getScaleX() * 80, pointPositions[11].y + myApp.getScaleY() * 360,
                            myApp.getScaleX() * 85, myApp.getScaleY() * 360);
                else
                    listBounds[25] = new GameUtils().makeRect(homePoint.x + myApp.getScaleX() * 80, pointPositions[11].y,
                            myApp.getScaleX() * 85, myApp.getScaleY() * 360);
            }
        }

        hasBarSelection = false;
        nearestIndex = -1;
        farthestIndex = -1;
        // Distances are only measured from a real point; a bar selection (24, 25) or no selection
        // leaves both indices at -1.
        if (selectedIndex != -1 && selectedIndex != 24 && selectedIndex != 25) {
            // Looks up the selected point in BoardIndex's table at playerIndex * 24 + point. For
            // example, player 1 on point 5 reads entry 29.
            int selectedDistance = ((Number) BoardIndex.getInstance().getIdx().get(playerIndex * 24 + selectedIndex)).intValue();
            int farMove = 0;
            int closeMove = 100;
            for (int i = 0; i < moves.size(); i++) {
                if (((Number) moves.get(i)).intValue() < 0) {
                    hasBarSelection = true;
                } else {
                    int dis = ((Number) BoardIndex.getInstance().getIdx().get(playerIndex * 24 + ((Number) moves.get(i)).intValue())).intValue() - selectedDistance;
                    // Strict comparisons keep the first move found on ties. Because farMove starts
                    // at 0, a move at distance 0 can never become farthest; closeMove starts at
                    // 100, so any target under 100 away can become nearest.
                    if (StrictMath.abs(dis) > farMove) {
                        farthestIndex = ((Number) moves.get(i)).intValue();
                        farMove = StrictMath.abs(dis);
                    }
                    if (StrictMath.abs(dis) < closeMove) {
                        nearestIndex = ((Number) moves.get(i)).intValue();
                        closeMove = StrictMath.abs(dis);
                    }
                }

            }
        }
        listMode = true;
    }

    /**
     * Creates the doubling cube on first use and places it between the given snapshots: x halfway
     * between left and bottom, y halfway between left and right. Later calls only reposition it
     * and reset its label.
     */
    public void showCube(PathSnapshot left, PathSnapshot right, PathSnapshot bottom) {
        float height = myApp.getScaleY();

        if (doublingCube == null) {
            doublingCube = new TextView(getActivity());
            // Square side of 60 scaled by the vertical factor only.
            LinearLayout.LayoutParams flayout = new LinearLayout.LayoutParams((int)(60 * height), (int) (60 * height));
            doublingCube.setLayoutParams(flayout);
            doublingCube.setBackgroundResource(DrawableIds.doubling_cube);
            doublingCube.setGravity(Gravity.CENTER);
            boardViewLayout.addView(doublingCube);
            doublingCube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boardActivity.onDoublingCubeClicked();
                }
            });
        }
        float posx = (left.origin.x + bottom.origin.x) / 2;
        float posy = (left.origin.y + right.origin.y) / 2;
        // Before the screen is ready the position goes into layout margins; afterwards the view is
        // moved directly with setX/setY.
        if (!myApp.isScreenReady()) {
            FrameLayout.LayoutParams flayout = new FrameLayout.LayoutParams(doublingCube.getLayoutParams().width, doublingCube.getLayoutParams().height);
            flayout.leftMargin = (int) posx;
            flayout.topMargin = (int) posy;
            doublingCube.setLayoutParams(flayout);
        } else {


            doublingCube.setX(posx);
            doublingCube.setY(posy);
        }


        doublingCube.setText("64");
    }

    /**
     * Needs doublingCube to exist, normally created by showCube. It centres the cube horizontally
     * between the two snapshots at left's y, using the same margin-or-setX/setY switch as
     * showCube.
     */
    public void moveCube(PathSnapshot left, PathSnapshot right) {

        float posx = (left.origin.x + right.origin.x) / 2;
        float posy = left.origin.y;
        if (!myApp.isScreenReady()) {
            FrameLayout.LayoutParams flayout = new FrameLayout.LayoutParams(doublingCube.getLayoutParams().width, doublingCube.getLayoutParams().height);
            flayout.leftMargin = (int) posx;
            flayout.topMargin = (int) posy;
            doublingCube.setLayoutParams(flayout);
        } else {
            doublingCube.setX(posx);
            doublingCube.setY(posy);
        }

    }

    /**
     * Only resets turnState; the rectangles stay in place, so layoutBoard must run again to accept
     * input.
     */
    public void disableInput() {
        turnState = 0;
    }

    public void redraw() {
        boardViewLayout.invalidate();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered before the decode starts, so the drawBG broadcast posted when decoding ends
        // finds this receiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(drawBgReceiver, new IntentFilter("drawBG"));
        View rootView = inflater.inflate(LayoutIds.cp_fragment_boardview, container, false);

        float scale;
        // The smaller of the two scale factors keeps the dice square and inside both dimensions.
        if (myApp.getScaleX() > myApp.getScaleY())
            scale = myApp.getScaleY();
        else
            scale = myApp.getScaleX();


        boardViewLayout = rootView.findViewById(ViewIds.BoardViewLayout);
        startBackgroundLoad();

        gameScreenLayout = rootView.findViewById(ViewIds.GameScreenLayout);

        // The host must be a BasicBoardViewActivity; every touch outcome below is forwarded to it.
        boardActivity = (BasicBoardViewActivity) getActivity();

        FrameLayout.LayoutParams rparams = new FrameLayout.LayoutParams(myApp.getBoardWidth() , myApp.getBoardHeight());
        rparams.gravity = Gravity.CENTER_HORIZONTAL;
        boardViewLayout.setLayoutParams(rparams);

        doubleDice = rootView.findViewById(ViewIds.DoubleDice);
        doubleDice.setTextColor(Color.WHITE);
        doubleDice.setText("0");
        doubleDice.setVisibility(View.GONE);

        // Both player views start disabled and report clicks back through onPlayerClicked.
        this.playerView = rootView.findViewById(ViewIds.gamePlayerView);
        this.playerView.setEnabled(false);
        this.playerView.setmCallback(this);

        playerOppView = rootView.findViewById(ViewIds.gamePlayerViewOpp);
        playerOppView.setEnabled(false);
        playerOppView.setmCallback(this);


        diceGame1 = new imageViewWithRotation(rootView.getContext());
        LinearLayout.LayoutParams dicelayout1 = new LinearLayout.LayoutParams((int) (45 * scale), (int) (45 * scale));
        diceGame1.setLayoutParams(dicelayout1);
        boardViewLayout.addView(diceGame1);
        diceGame2 = new imageViewWithRotation(rootView.getContext());
        LinearLayout.LayoutParams dicelayout2 = new LinearLayout.LayoutParams((int) (45 * scale), (int) (45 * scale));
        diceGame2.setLayoutParams(dicelayout2);
        boardViewLayout.addView(diceGame2);

        countDownDialog = new ProgressDialog(getActivity());
        Rect rectgle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        touchStart = new PointF(0, 0);
        touchActive = false;


        boardViewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchStart.x = motionEvent.getX();
                    touchStart.y = motionEvent.getY();
                    // pressPoint is only recorded on the first down after the last reset, so it
                    // marks where the gesture began.
                    if (pressPoint.x == -1) {
                        pressPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                    }
                    if (turnState == 1) {
                        // Normal mode: with nothing on the bar, a touch either picks a checker
                        // (listMode false) or picks a destination (listMode true).
                        if (!hasBarChecks) {
                            if (listMode == false) {
                                int targetIndex = -1;
                                // The targetIndex == -1 guard makes the first matching point win
                                // where rectangles overlap.
                                for (int i = 0; i < 24; i++) {
                                    if (targetIndex == -1 && pointBounds[i].right != 0 && touchStart.x >= pointBounds[i].left && touchStart.x <= pointBounds[i].right && touchStart.y >= pointBounds[i].top && touchStart.y <= pointBounds[i].bottom) {
                                        targetIndex = i;
                                    }
                                }
                                if (targetIndex != -1) {
                                    selectedIndex = targetIndex;
                                    boardActivity.onCheckerSelected(selectedIndex);
                                } else {
                                    // Only when no point matched are the two home regions tried; a
                                    // hit there goes to onBarSelected rather than
                                    // onCheckerSelected.
                                    for (int i = 24; i < 26; i++) {
                                        if (targetIndex == -1 && pointBounds[i].right != 0 && touchStart.x >= pointBounds[i].left && touchStart.x <= pointBounds[i].right && touchStart.y >= pointBounds[i].top && touchStart.y <= pointBounds[i].bottom) {
                                            targetIndex = i;
                                        }
                                    }
                                    if (targetIndex != -1) {
                                        selectedIndex = targetIndex;
                                        boardActivity.onBarSelected();
                                    }
                                }
                            } else {
                                int targetIndex = -1;
                                for (int i = 0; i < 26; i++) {
                                    if (targetIndex == -1 && listBounds[i].right != 0 && touchStart.x >= listBounds[i].left && touchStart.x <= listBounds[i].right && touchStart.y >= listBounds[i].top && touchStart.y <= listBounds[i].bottom) {
                                        targetIndex = i;
                                    }
                                }
                                if (targetIndex != -1) {
                                    listMode = false;
                                    // Targets 24 and 25 are bearing-off regions, reported as -1
                                    // rather than as a point index.
                                    if (targetIndex <= 23)
                                        selectedIndex = targetIndex;
                                    else
                                        selectedIndex = -1;
                                    boardActivity.onTargetSelected(selectedIndex);
                                } else {
                                    int chkIndex = -1;
                                    // A touch outside every target falls back to choosing a new
                                    // checker if one is under the finger, otherwise it cancels the
                                    // selection; listMode ends in both cases.
                                    for (int i = 0; i < 24; i++) {
                                        if (chkIndex == -1 && pointBounds[i].right != 0 && touchStart.x >= pointBounds[i].left && touchStart.x <= pointBounds[i].right && touchStart.y >= pointBounds[i].top && touchStart.y <= pointBounds[i].bottom) {
                                            chkIndex = i;
                                        }
                                    }
                                    listMode = false;
                                    if (chkIndex != -1) {
                                        selectedIndex = chkIndex;
                                        boardActivity.onCheckerSelected(selectedIndex);
                                    } else {
                                        boardActivity.onSelectionCancelled();
                                    }
                                }
                            }
                        } else {
                            // Bar mode: the player must first pick one of the bar checkers, then a
                            // point from 0 to 23. Bearing-off slots are not checked here.
                            if (listMode == false) {
                                int chkIndex = -1;
                                for (int i = 0; i < 15; i++) {
                                    if (chkIndex == -1 && barBounds[i].right != 0 && touchStart.x >= barBounds[i].left && touchStart.x <= barBounds[i].right && touchStart.y >= barBounds[i].top && touchStart.y <= barBounds[i].bottom) {
                                        chkIndex = i;
                                    }
                                }
                                if (chkIndex != -1) {
                                    selectedIndex = chkIndex;
                                    // Here selectedIndex is a checker index (0-14), not a board
                                    // point.
                                    boardActivity.onCheckerSelected(selectedIndex);
                                }
                            } else {
                                int targetIndex = -1;
                                for (int i = 0; i < 24; i++) {
                                    if (targetIndex == -1 && listBounds[i].right != 0 && touchStart.x >= listBounds[i].left && touchStart.x <= listBounds[i].right && touchStart.y >= listBounds[i].top && touchStart.y <= listBounds[i].bottom) {
                                        targetIndex = i;
                                    }
                                }
                                if (targetIndex != -1) {
                                    listMode = false;
                                    selectedIndex = targetIndex;
                                    // A miss in bar target mode leaves listMode on, so the player
                                    // can try another target.
                                    boardActivity.onTargetSelected(selectedIndex);
                                }
                            }
                        }
                    } else
                        boardActivity.onTouchWhileInactive();
                } else if (action == MotionEvent.ACTION_MOVE) {


                    int xPos = (int) motionEvent.getX();
                    int yPos = (int) motionEvent.getY();

                    PointF newPoint = new PointF(xPos, yPos);
                    boolean isPressed = false;
                    // Movement counts as a drag once the finger is more than 10 px from the press
                    // on either axis; smaller jitter is ignored.
                    if (StrictMath.abs(newPoint.x - pressPoint.x) > 10 ||
                            StrictMath.abs(newPoint.y - pressPoint.y) > 10)
                        isPressed = true;

                    // Only a selected checker that is waiting for a target can be dragged;
                    // dragPoint keeps the last such position.
                    if (listMode && selectedIndex != -1 && isPressed) {
                        dragPoint = new PointF(xPos, yPos);
                        boardActivity.onCheckerDragged(dragPoint);
                    }
                } else if (action == MotionEvent.ACTION_UP) {

                    PointF newPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                    // Within 10 px of the press on both axes the gesture is a tap.
                    if (!(StrictMath.abs(newPoint.x - pressPoint.x) > 10 ||
                            StrictMath.abs(newPoint.y - pressPoint.y) > 10))
                        boardActivity.onBoardTapped();
                    else {

                        // horizontal swipe without dragging a checker
                        if (dragPoint.x == -1 && StrictMath.abs(newPoint.x - pressPoint.x) > 80
                                && StrictMath.abs(newPoint.y - pressPoint.y) < 50)

                            boardActivity.onSwipe();

                        // A drag is dropped where dragPoint was last recorded, not where the
                        // finger lifted. Dropping outside every target cancels the drag and leaves
                        // target mode.
                        if (dragPoint.x != -1) {
                            int targetIndex = -1;
                            for (int i = 0; i < 26; i++) {
                                if (targetIndex == -1 && listBounds[i].right != 0 && dragPoint.x >= listBounds[i].left && dragPoint.x <= listBounds[i].right && dragPoint.y >= listBounds[i].top && dragPoint.y <= listBounds[i].bottom) {
                                    targetIndex = i;
                                }
                            }
                            if (targetIndex != -1) {
                                listMode = false;
                                if (targetIndex <= 23)
                                    selectedIndex = targetIndex;
                                else
                                    selectedIndex = -1;
                                boardActivity.onTargetSelected(selectedIndex);
                            } else {
                                listMode = false;
                                boardActivity.onDragCancelled();
                            }
                        }
                    }
                    // set copies the sentinel values, so unsetPoint itself stays at (-1, -1) and
                    // the next press starts a new gesture.
                    pressPoint.set(unsetPoint);
                    dragPoint.set(unsetPoint);
                }
                // Returning true claims the whole gesture, so MOVE and UP events keep arriving
                // after DOWN.
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(drawBgReceiver);
        boardViewLayout.setOnTouchListener(null);
        boardViewLayout.removeAllViews();
        gameScreenLayout.removeAllViews();
        // The background is detached before the bitmap is recycled, so the layout never draws a
        // recycled bitmap. If decoding has not finished, the posted runnable recycles the bitmap
        // later.
        boardViewLayout.setBackground(null);
        background = null;
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        // Clears the player views' references back to this fragment.
        playerView.setmCallback(null);
        playerOppView.setmCallback(null);
    }

    public void setCountDownActivity(ProgressDialog countDownActivity) {
        this.countDownDialog = countDownActivity;
    }

    public void setDiceGame1(imageViewWithRotation diceGame1) {
        this.diceGame1 = diceGame1;
    }

    public void setDiceGame2(imageViewWithRotation diceGame2) {
        this.diceGame2 = diceGame2;
    }

    public void setDoubleDice(TextView doubleDice) {
        this.doubleDice = doubleDice;
    }

    public void setPlayerOppView(gamePlayerView playerOppView) {
        this.playerOppView = playerOppView;
    }

    public void setPlayerView(gamePlayerView playerView) {
        this.playerView = playerView;
    }

    /**
     * Runs on the main thread when the worker thread's decode posts drawBG; a null background
     * means no drawable is ready, so nothing is set.
     */
    private BroadcastReceiver drawBgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (background != null) {
                boardViewLayout.setBackground(background);
            }
        }
    };

}
