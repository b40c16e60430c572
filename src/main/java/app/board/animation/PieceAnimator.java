/*
 * Moves two image views across a rectangle built from four layout points, then settles them.
 * computeTargets must run first: it fills the anchor points, the four 80-unit bands and the
 * per-frame speed that start and resetPiece read, and before that they are zero or empty. start
 * picks a mode for each view, places both and runs the first frame. After that a Handler reposts
 * advance every 100 ms, going through checkCollisions. For the first 12 frames unlanded views move
 * and bounce; then either onAnimationFinished is called, or, when start was given true, the views
 * spin until stop.
 */
package app.board.animation;

import app.layout.LayoutGenerator;
import app.layout.PointLocation;
import app.game.GameUtils;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvimex.itavli.GamePlay.BasicBoardViewActivity;
import com.ixvimex.itavli.myApp;

import java.util.ArrayList;
import java.util.Random;

public class PieceAnimator {

    BasicBoardViewActivity activity;
    ImageView[] views;
    LayoutGenerator listener;

    /**
     * Distance moved per frame along the heading; only computeTargets sets it, so it is 0 until
     * that runs.
     */
    float speed;
    int frameCount;
    /**
     * Number of steps the half-diagonal is split into when speed is derived.
     */
    int segments;
    /**
     * Frames 1 to 12 move the views; frame 13 ends the flight phase.
     */
    int delayFrames;

    /**
     * Each post of frameTick runs one advance; stop removes pending posts.
     */
    private Handler handler = new Handler();
    private Runnable frameTick = new Runnable() {

        @Override
        public void run() {
            advance();
        }
    };

    int offset;
    float pi;
    boolean spinning;

    Random random = new Random();
    /**
     * The per-view arrays below are indexed 0 and 1, matching views.
     */
    PointF[] positions = new PointF[] {new PointF(), new PointF()};
    /**
     * Mode 1 to 3 chosen by start; checkCollisions reads it to skip some turns.
     */
    int[] moveKinds = new int[2];
    /**
     * Fraction of a half turn, stepped by 0.25, so 1.0 means 180 degrees.
     */
    float[] spin = new float[2];
    float[] cycle = new float[2];
    /**
     * Set when a view touches the top or bottom band; a landed view stops moving and rotates
     * instead, until start clears it.
     */
    boolean[] landed = new boolean[2];
    /**
     * Heading in degrees; 0 moves right and 90 moves up, because advance subtracts the sine from
     * y.
     */
    float[] angle = new float[2];
    PointF startPoint;
    PointF endPoint;
    PointF midPoint;
    PointF start;

    RectF firstGuard;
    RectF firstZone;
    RectF secondZone;
    RectF secondGuard;

    public PieceAnimator(
            BasicBoardViewActivity activity,
            ImageView first,
            ImageView second,
            LayoutGenerator listener
    ) {
        this.activity = activity;
        views = new ImageView[] { first, second };
        this.listener = listener;
        delayFrames = 12;

        float scale = myApp.getScaleX() > myApp.getScaleY() ? myApp.getScaleY() : myApp.getScaleX();
        // Uses the smaller of the two screen scales, so a scale of 0.5 gives an offset of 30.
        offset = (int) (60f * scale);
        pi = (float) Math.acos(-1.0);

        start = new PointF();
        startPoint = new PointF();
        endPoint = new PointF();
        midPoint = new PointF();

        firstGuard = new RectF();
        firstZone = new RectF();
        secondZone = new RectF();
        secondGuard = new RectF();
    }

    public void advance() {
        frameCount++;

        for (int index = 0; index < 2; index++) {
            cycle[index] += 0.25;
            if (cycle[index] > 1.0) {
                cycle[index] -= 1.0;
            }
        }

        // From frame 13 on, the non-spinning branch resets rotation and reports finished without
        // posting another frame, so the animation ends there.
        if (frameCount > delayFrames) {
            if (!spinning) {
                for (int index = 0; index < 2; index++) {
                    spin[index] = 0;
                    if (myApp.isScreenReady()) {
                        // pi * 0 is 0, which clears any rotation left from landing.
                        views[index].setRotation(pi * spin[index]);
                    }
                }
                activity.onAnimationFinished();
            } else {
                for (int index = 0; index < 2; index++) {
                    if (myApp.isScreenReady()) {
                        // spin 0.25 gives 45 degrees and 1.0 gives 180. The wrap fires only above
                        // 1.0, so the sequence runs 0, 0.25, 0.5, 0.75, 1.0, 0.25, and so on.
                        views[index].setRotation((float) Math.toDegrees(pi * spin[index]));
                    }
                    spin[index] += 0.25;
                    if (spin[index] > 1.0) {
                        spin[index] -= 1.0;
                    }
                }
                // Reposts on every frame; only stop ends the spin.
                scheduleNextFrame();
            }
        } else {
            for (int index = 0; index < 2; index++) {
                if (!landed[index]) {
                    // Move along the current heading (degrees)
                    positions[index].x += speed * Math.cos(angle[index] * pi / 180.0);
                    // With speed 50 and angle 30, x grows by about 43.3 and y shrinks by 25.
                    positions[index].y -= speed * Math.sin(angle[index] * pi / 180.0);

                    // Only the view's size is kept from this rectangle; its left and top are
                    // replaced by the stored position.
                    RectF rect = GameUtils.getViewRect(views[index]);
                    rect.top = positions[index].y;
                    rect.left = positions[index].x;

                    if (myApp.isScreenReady()) {
                        views[index].setX(rect.left);
                        views[index].setY(rect.top);
                    } else {
                        // TOP|LEFT gravity makes the margins count from the parent's top-left
                        // corner, matching setX/setY in the other branch.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                views[index].getWidth(),
                                views[index].getHeight()
                        );
                        params.leftMargin = (int) rect.left;
                        params.topMargin = (int) rect.top;
                        params.gravity = Gravity.TOP | Gravity.LEFT;
                        views[index].setLayoutParams(params);
                    }

                } else {
                    // Landed views spin in place while the others keep flying.
                    if (myApp.isScreenReady()) {
                        views[index].setRotation((float) Math.toDegrees(pi * spin[index]));
                    }
                    spin[index] += 0.25;
                    if (spin[index] > 1.0) {
                        spin[index] -= 1.0;
                    }
                }
            }
            // checkCollisions posts the next frame, so the flight phase continues through it.
            checkCollisions();
        }
    }

    /**
     * Turns headings on contact with the side bands or with each other, marks views landed on the
     * top and bottom bands, then posts the next frame.
     */
    public void checkCollisions() {
        boolean changed = false;

        for (int index = 0; index < 2; index++) {
            RectF rect = GameUtils.makeRect(
                    positions[index].x,
                    positions[index].y,
                    views[index].getWidth(),
                    views[index].getHeight()
            );

            if (RectF.intersects(firstGuard, rect) || RectF.intersects(firstZone, rect)) {
                // When both side bands are hit, firstZone wins. A mode 2 view at 40 degrees
                // touching firstZone turns to 130. A mode 3 view ignores firstZone and a mode 1
                // view ignores firstGuard, yet changed is still set, which blocks the mutual check
                // below.
                if (RectF.intersects(firstZone, rect) && moveKinds[index] != 3) {
                    angle[index] += 90;
                } else if (RectF.intersects(firstGuard, rect) && moveKinds[index] != 1) {
                    angle[index] -= 90;
                }
                changed = true;
            }
        }

        // The two pieces only deflect each other when no side zone was hit
        if (!changed) {
            RectF rect = GameUtils.makeRect(
                    positions[0].x,
                    positions[0].y,
                    views[0].getWidth(),
                    views[0].getHeight()
            );
            RectF other = GameUtils.makeRect(
                    positions[1].x,
                    positions[1].y,
                    views[1].getWidth(),
                    views[1].getHeight()
            );

            if (RectF.intersects(rect, other)) {
                // Both views turn by +90 in the same direction.
                angle[0] += 90;
                angle[1] += 90;
            }
        }

        // Landing is tested after the turns, using the positions from this frame.
        for (int index = 0; index < 2; index++) {
            RectF rect = GameUtils.makeRect(
                    positions[index].x,
                    positions[index].y,
                    views[index].getWidth(),
                    views[index].getHeight()
            );

            if (RectF.intersects(secondGuard, rect) || RectF.intersects(secondZone, rect)) {
                landed[index] = true;
            }
        }

        scheduleNextFrame();
    }

    public void scheduleNextFrame() {
        // 100 ms per frame gives about 1.2 s of movement over 12 frames.
        handler.postDelayed(frameTick, 100);
    }

    /**
     * Mode 1 places the view at start with a heading of 20 to 69 degrees. Mode 2 places it halfway
     * between start and midPoint with 0 to 179 degrees: start (100,700) and midPoint (500,300)
     * give (300,500). Any other mode places it at midPoint with 110 to 159 degrees.
     */
    public void resetPiece(int index, int mode) {
        if (mode == 1) {
            positions[index].set(start);
            angle[index] = 20 + random.nextInt(50);
        } else if (mode == 2) {
            positions[index].x = (start.x + midPoint.x) / 2;
            positions[index].y = (start.y + midPoint.y) / 2;
            angle[index] = random.nextInt(180);
        } else {
            positions[index].set(midPoint);
            angle[index] = 110 + random.nextInt(50);
        }
    }

    public void computeTargets() {
        // The list needs at least 18 entries, and entries 6, 11, 12 and 17 must be PointLocation
        // or the casts throw.
        ArrayList locations = listener.getLocation();

        startPoint.x = ((PointLocation) locations.get(6)).getxP();
        startPoint.y = ((PointLocation) locations.get(6)).getyP();

        endPoint.x = ((PointLocation) locations.get(11)).getxP() + offset;
        endPoint.y = ((PointLocation) locations.get(11)).getyP();

        midPoint.x = ((PointLocation) locations.get(12)).getxP() + offset;
        midPoint.y = ((PointLocation) locations.get(12)).getyP() + offset;

        start.x = ((PointLocation) locations.get(17)).getxP();
        start.y = ((PointLocation) locations.get(17)).getyP() + offset;

        // The top and bottom bands span from startPoint.x to endPoint.x, 80 high, at startPoint.y
        // and start.y. The left and right bands are 80 wide and span from startPoint.y down to
        // start.y.
        secondZone = GameUtils.makeRect(startPoint.x, startPoint.y, endPoint.x - startPoint.x, 80);
        secondGuard = GameUtils.makeRect(startPoint.x, start.y, endPoint.x - startPoint.x, 80);
        firstGuard = GameUtils.makeRect(startPoint.x - 60, startPoint.y, 80, start.y - startPoint.y);
        firstZone = GameUtils.makeRect(endPoint.x - 20, startPoint.y, 80, start.y - startPoint.y);

        segments = 10;
        // Half the height and width of the frame form a half-diagonal: 600 by 800 gives 300 and
        // 400, so 500, and divided by 10 the speed is 50.
        speed = (float) (
                Math.sqrt(
                        Math.pow((startPoint.y - start.y) / 2, 2) +
                                Math.pow((startPoint.x - endPoint.x) / 2, 2)
                ) / segments
        );

        cycle[0] = 0;
        cycle[1] = 0;
    }

    public void start(boolean animate) {
        spinning = animate;
        frameCount = 0;

        for (int index = 0; index < 2; index++) {
            landed[index] = false;
            spin[index] = 0;
            views[index].bringToFront();
        }

        // The second view takes the next mode, and 4 wraps to 2, so the pairs are 1 then 2, 2 then
        // 3, and 3 then 2; the second view is never mode 1.
        int mode = 1 + random.nextInt(3);
        moveKinds[0] = mode;
        resetPiece(0, mode);

        mode++;
        if (mode > 3) {
            mode = 2;
        }
        moveKinds[1] = mode;
        resetPiece(1, mode);

        // Both views share one heading, and the random angle of whichever view has mode 2 is
        // always the one discarded.
        if (moveKinds[0] == 1 || moveKinds[0] == 3) {
            angle[1] = angle[0];
        } else {
            angle[0] = angle[1];
        }

        for (int index = 0; index < 2; index++) {
            // Lifts each view by offset before its first placement.
            positions[index].y -= offset;
            RectF rect = GameUtils.getViewRect(views[index]);
            rect.top = positions[index].y;
            rect.left = positions[index].x;

            if (myApp.isScreenReady()) {
                views[index].setX(rect.left);
                views[index].setY(rect.top);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        views[index].getWidth(),
                        views[index].getHeight()
                );
                params.leftMargin = (int) rect.left;
                params.topMargin = (int) rect.top;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                views[index].setLayoutParams(params);
            }
        }

        // Runs frame 1 at once instead of waiting 100 ms.
        advance();
    }

    /**
     * Resets only the rotation; positions, headings and landed flags stay as they were.
     */
    public void stop() {
        handler.removeCallbacks(frameTick);
        for (int index = 0; index < 2; index++) {
            spin[index] = 0;
            if (myApp.isScreenReady()) {
                views[index].setRotation(pi * spin[index]);
            }
        }
    }
}
