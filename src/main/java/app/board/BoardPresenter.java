/*
 * Positions checkers on a board of points and keeps, for each point, a signed checker count
 * (positive for player 0, negative for player 1), the ids of the checkers stacked there and a
 * flipped mark. setLocationForLayout builds the point list from the layout's locations plus two
 * off-board points. It must run before setGameType or any other point access, since points starts
 * empty. setGameType clears every point, picks a layout, loads the per-player index tables from
 * BoardIndex and places each variant's starting checkers through layoutCheckers. Moves go through
 * selectedTag: selectAt or selectTop picks a checker, then addChecker, removeTopChecker,
 * highlightSelected or removeSelected act on it through the host's board model.
 */
package app.board;

import app.norlevio.game.BoardGameEngine;

import app.norlevio.model.CheckIconView;
import app.norlevio.model.FlyingImageView;
import app.norlevio.model.PathSnapshot;

import app.game.GameType;

import app.layout.LayoutGenerator;
import app.layout.PointLocation;

import board.BoardIndex;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvimex.itavli.myApp;

import java.util.ArrayList;
import java.util.Iterator;

public class BoardPresenter {

    BoardGameEngine host;
    /**
     * Maps a player (row) and that player's own position number (column) to an index in points.
     * Columns 0-23 come from BoardIndex; column 24 is only assigned in the Acey-Deucey branch of
     * setGameType, to the off-board points 24 and 25.
     */
    private int[][] positionIdx = new int[2][25];
    /**
     * Row-major copy of the first 24 columns of positionIdx, at entry player*24 + position, so
     * player 1's position 3 is at 27.
     */
    private int[] flatPositionIdx = new int[48];
    /**
     * Filled from BoardIndex.getUnIdx the same way as positionIdx: player 0 from its first 24
     * entries and player 1 from the next 24.
     */
    private int[][] unPositionIdx = new int[2][24];
    private int[] flatUnPositionIdx = new int[48];
    LayoutGenerator layout;
    boolean leftSide;
    /**
     * Id of the checker chosen by selectAt or selectTop; it starts empty, so the selection-based
     * methods need one of those calls first.
     */
    private String selectedTag;
    /**
     * One PathSnapshot per board point, indexed by point number; empty until setLocationForLayout
     * adds one entry per layout location followed by two off-board points.
     */
    public ArrayList points;
    /**
     * Vertical distance between stacked checkers: 60 units times the screen's Y scale, e.g. 90
     * pixels at a scale of 1.5.
     */
    public int stackSpacing;

    public BoardPresenter(BoardGameEngine host) {
        this.host = host;
        points = new ArrayList(24);
        stackSpacing = (int)(60.0F * myApp.getScaleY());
        selectedTag = "";
        layout = new LayoutGenerator();
        // setLocationForLayout reads this portes layout until setGameType selects another.
        layout.setupPortesLayout();
    }

    private void arrangeBarCheckers() {
        for (int player = 0; player < 2; player++) {
            // Position 24 is mapped only for Acey-Deucey, to the off-board points, so all 15 of
            // each player's checkers start off the board.
            layoutCheckers(player, 24, 0, 15);
        }
    }

    private void arrangeFevga() {
        for (int player = 0; player < 2; player++) {
            layoutCheckers(player, 0, 0, 15);
            PathSnapshot point = (PathSnapshot) points.get(positionIdx[player][0]);
            // A point with more than five checkers is drawn compressed by layoutCheckers, so the
            // badge shows the real total, here 15.
            if (StrictMath.abs(point.checkerCount) > 5)
                showStackCount(positionIdx[player][0], StrictMath.abs(point.checkerCount));
        }
    }

    private void arrangeKhacapuri() {
        for (int player = 0; player < 2; player++) {
            layoutCheckers(player, 0, 0, 4);
            // Four checkers go fanned onto position 0 and the remaining eleven compressed onto
            // position 18, which therefore gets the badge.
            layoutCheckers(player, 18, 4, 15);
            PathSnapshot point = (PathSnapshot) points.get(positionIdx[player][18]);
            if (StrictMath.abs(point.checkerCount) > 5)
                showStackCount(positionIdx[player][18], StrictMath.abs(point.checkerCount));
        }
    }

    private void arrangeNackgammon() {
        for (int player = 0; player < 2; player++) {
            // The groups take chip slots 0-1, 2-3, 4-7, 8-10 and 11-14 (2+2+4+3+4 = 15); none
            // exceeds five, so no badge is needed.
            layoutCheckers(player, 0, 0, 2);
            layoutCheckers(player, 1, 2, 4);
            layoutCheckers(player, 11, 4, 8);
            layoutCheckers(player, 16, 8, 11);
            layoutCheckers(player, 18, 11, 15);
        }
    }

    private void arrangeStandard() {
        for (int player = 0; player < 2; player++) {
            layoutCheckers(player, 0, 0, 15);
            PathSnapshot point = (PathSnapshot) points.get(positionIdx[player][0]);
            if (StrictMath.abs(point.checkerCount) > 5)
                showStackCount(positionIdx[player][0], StrictMath.abs(point.checkerCount));
        }
    }

    private void arrangeModernPortes() {
        for (int player = 0; player < 2; player++) {
            // Groups of 2, 5, 3 and 5 use all 15 chips, and none is large enough to need a badge.
            layoutCheckers(player, 0, 0, 2);
            layoutCheckers(player, 11, 2, 7);
            layoutCheckers(player, 16, 7, 10);
            layoutCheckers(player, 18, 10, 15);
        }
    }

    private void arrangeTawla31() {
        for (int player = 0; player < 2; player++) {
            layoutCheckers(player, 0, 0, 15);
            PathSnapshot point = (PathSnapshot) points.get(positionIdx[player][0]);
            if (StrictMath.abs(point.checkerCount) > 5)
                showStackCount(positionIdx[player][0], StrictMath.abs(point.checkerCount));
        }
    }

    public void highlightAt(boolean enabled, int index, int player) {
        // The tag is the top checker of the player's colour at the point, as chosen by getTopTag.
        String tag = getTopTag(index, player);
        host.boardModel.setChipSelected(enabled, tag);
    }

    public void highlightSelected(boolean enabled) {
        host.boardModel.setChipSelected(enabled, selectedTag);
    }

    public void showStackCount(int index, int value) {
        host.boardModel.setCounter(index, value);
    }

    public void addChecker(int index, int player) {
        PathSnapshot point = (PathSnapshot) points.get(index);
        // Only bookkeeping changes here; the selected checker's view is not moved.
        point.tags.add(selectedTag);
        // Counts are signed by owner: player 0 adds one and any other player subtracts one, so -3
        // means three of player 1's checkers.
        int delta = (player == 0) ? 1 : -1;
        point.checkerCount += delta;
        points.set(index, point);
    }

    public void spreadStack(int index) {
        PathSnapshot point = (PathSnapshot) points.get(index);
        ArrayList tags = point.tags;
        int i;
        float newTop;
        RectF rect;
        // At exactly five checkers the stack is fanned: tags from the third on sit one spacing
        // apart. With spacing 60, the fifth tag lands 240 below the origin on points 0-11 and 240
        // above it on points 12-23.
        if (StrictMath.abs(point.checkerCount) == 5) {
            for (i = 2; i < tags.size(); i++) {
                rect = host.boardModel.getChipBounds((String)tags.get(i));
                if (index < 12) {
                    newTop = point.origin.y + (stackSpacing * i);
                } else {
                    newTop = point.origin.y - (stackSpacing * i);
                }
                // Only the top edge changes; the checker keeps the left edge it already has in
                // getChipBounds.
                rect.top = newTop;
                host.boardModel.moveChip(rect, (String)tags.get(i));
            }
        } else if (StrictMath.abs(point.checkerCount) > 5) {
            for (i = 2; i < tags.size(); i++) {
                rect = host.boardModel.getChipBounds((String)tags.get(i));
                if (index < 12) {
                    newTop = point.origin.y + (stackSpacing * 2);
                } else {
                    newTop = point.origin.y - (stackSpacing * 2);
                }
                rect.top = newTop;
                host.boardModel.moveChip(rect, (String)tags.get(i));
            }
        }
    }

    /**
     * Negating the count hands the stack to the other sign. flipped = 1 marks the point as flipped
     * until markUnflipped negates it back.
     */
    public void markFlipped(int index) {
        PathSnapshot point = (PathSnapshot) points.get(index);
        point.checkerCount = -point.checkerCount;
        point.flipped = 1;
        points.set(index, point);
    }

    public void markUnflipped(int index) {
        PathSnapshot point = (PathSnapshot) points.get(index);
        // Negating again restores the sign that markFlipped changed, so a pair of calls leaves the
        // count as it was.
        point.checkerCount = -point.checkerCount;
        point.flipped = 0;
        points.set(index, point);
    }

    public void loadIndexTables() {
        // BoardIndex lists 48 point indices: entries 0-23 are player 0's positions and entries
        // 24-47 are player 1's.
        for (int i = 0; i < 24; i++) {
            positionIdx[0][i] = ((Number) BoardIndex.getInstance().getIdx().get(i)).intValue();
            positionIdx[1][i] = ((Number) BoardIndex.getInstance().getIdx().get(i + 24)).intValue();
        }
        for (int i = 0; i < 24; i++) {
            unPositionIdx[0][i] = ((Number) BoardIndex.getInstance().getUnIdx().get(i)).intValue();
            unPositionIdx[1][i] = ((Number) BoardIndex.getInstance().getUnIdx().get(i + 24)).intValue();
        }
        // flatIndex runs from 0 to 47 in row-major order, filling the 48-slot flat arrays.
        int flatIndex = 0;
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 24; col++) {
                flatPositionIdx[flatIndex] = positionIdx[row][col];
                flatUnPositionIdx[flatIndex] = unPositionIdx[row][col];
                flatIndex++;
            }
        }
    }

    /**
     * Places the player's chips at list indices startPos to endPos-1 onto the point mapped by
     * positionIdx[player][index], clearing that point's tags first and adding to its count one
     * checker at a time. Each checker's offset is the point's count before that checker is added.
     * The two terms give +offset*stackSpacing for player 0 and -offset*stackSpacing for player 1,
     * with the sign reversed when index is 12 or more.
     */
    public void layoutCheckers(int player, int index, int startPos, int endPos) {
        PathSnapshot point = (PathSnapshot) points.get(positionIdx[player][index]);
        ArrayList<FlyingImageView> checkers = host.boardModel.getChips(player);
        point.tags.clear();
        FlyingImageView checker;
        RectF rect = new RectF();
        for (int i = startPos; i < endPos; i++) {
            checker = checkers.get(i);
            rect.top = checker.getTop();
            rect.left = checker.getLeft();
            // The first checker on an empty point sits exactly on the point's origin.
            if (point.checkerCount == 0) {
                rect.top = point.origin.y;
                rect.left = point.origin.x;
            } else {
                int stackOffset = StrictMath.abs(point.checkerCount);
                // Large groups are kept compact on the point
                if (stackOffset > 1 && StrictMath.abs(endPos - startPos) > 5) {
                    // Example: laying out 15 checkers gives offsets 0, 1 and then 2 for the other
                    // thirteen, which overlap; the counter badge shows the total.
                    stackOffset = 2;
                }
                rect.left = point.origin.x;
                // index is the player's own position number here, not a point index as in
                // spreadStack. With spacing 60, player 0's third checker at position 0 lands 120
                // below the origin and player 1's lands 120 above it.
                if (index < 12) {
                    rect.top = point.origin.y
                            + ((0 - player) * stackOffset * stackSpacing)
                            + ((1 - player) * stackOffset * stackSpacing);
                } else {
                    rect.top = point.origin.y
                            - ((0 - player) * stackOffset * stackSpacing)
                            - ((1 - player) * stackOffset * stackSpacing);
                }
            }
            int delta = (player == 0) ? 1 : -1;
            if (player == 0 || player == 1) {
                point.checkerCount += delta;
            }
            point.tags.add(checker.id);
            // Before the screen is ready, the position goes into FrameLayout margins with gravity
            // TOP | LEFT. After that, setX/setY move the view directly.
            if (!myApp.isScreenReady()) {
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(checker.getWidth(), checker.getHeight());
                params.leftMargin = (int)rect.left;
                params.topMargin = (int)rect.top;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                checker.setLayoutParams(params);
            } else {
                checker.setX(rect.left);
                checker.setY(rect.top);
            }
            checkers.set(i, checker);
        }
        points.set(positionIdx[player][index], point);
        // The changed chip list goes back to the board model after the point has been stored back
        // into points.
        host.boardModel.setChips(checkers, player);
    }

    public void setGameType(GameType type) {
        // Every point is cleared first, so counts and tags never carry over between games; a type
        // not named below ends with an empty board.
        Iterator iter = points.iterator();
        while (iter.hasNext()) {
            PathSnapshot point = (PathSnapshot) iter.next();
            point.checkerCount = 0;
            point.tags.clear();
            point.flipped = 0;
        }
        if (type == GameType.Portes || type == GameType.ModernPortes) {
            layout.setupPortesLayout();
            loadIndexTables();
            arrangeModernPortes();
        } else if (type == GameType.Plakoto || type == GameType.Gioul || type == GameType.PlakotoExpress) {
            layout.setupPlakotoLayout();
            loadIndexTables();
            arrangeStandard();
        } else if (type == GameType.Fevga || type == GameType.Norlevio || type == GameType.Moultezim || type == GameType.RussianNarde) {
            layout.setupFevgaLayout();
            loadIndexTables();
            arrangeFevga();
        } else if (type == GameType.AceyDeuceyAmerican || type == GameType.AceyDeuceyEuropean) {
            layout.setupPortesLayout();
            loadIndexTables();
            // Position 24 of each player maps to the two off-board points that
            // setLocationForLayout appends, and arrangeBarCheckers fills those points.
            positionIdx[0][24] = 24;
            positionIdx[1][24] = 25;
            arrangeBarCheckers();
            for (int player = 0; player < 2; player++) {
                for (int i = 0; i < 15; i++) {
                    // All 30 chips, 15 per player, are passed to showCollectedChip.
                    host.boardModel.showCollectedChip(player, i);
                }
            }
        } else if (type == GameType.Nackgammon) {
            layout.setupPortesLayout();
            loadIndexTables();
            arrangeNackgammon();
        } else if (type == GameType.Tawla31) {
            layout.setupTawlaLayout();
            loadIndexTables();
            arrangeTawla31();
        } else if (type == GameType.LongGammon) {
            layout.setupPortesLayout();
            loadIndexTables();
            arrangeStandard();
        } else if (type == GameType.Khacapuri) {
            layout.setupFevgaLayout();
            loadIndexTables();
            arrangeKhacapuri();
        }
    }

    public void resetPoint(int index) {
        // Out-of-range indices are ignored, so resetAllPoints and other callers never index past
        // the list.
        if (index >= points.size() || index < 0) {
            return;
        }
        PathSnapshot point = (PathSnapshot) points.get(index);
        point.checkerCount = 0;
        point.flipped = 0;
        point.tags.clear();
        points.set(index, point);
    }

    public String getTopTag(int index, int player) {
        PathSnapshot point = (PathSnapshot) points.get(index);
        // getNamesOfColor narrows the point's tags to the player's colour, and the last of those
        // is returned as the top checker.
        ArrayList checkers = host.boardModel.getNamesOfColor(player, point.tags);
        if (checkers.size() == 0) {
            // When nothing matches, the host's crash message is shown and the point's first tag is
            // returned instead.
            host.showCrashMessage();
            return (String)point.tags.get(0);
        }
        return (String)checkers.get(checkers.size() - 1);
    }

    public void removeSelected() {
        // Only the view is hidden; the point's tags and count are handled by removeTopChecker.
        host.boardModel.hideChip(selectedTag);
    }

    public boolean isOwnerSwitched() {
        // Only the two starting points, where arrangeStandard stacks each player's checkers, are
        // checked for the flipped mark.
        boolean owner = ((PathSnapshot) points.get(positionIdx[0][0])).flipped == 1;
        // True when either player's position-0 point carries the mark set by markFlipped.
        if (owner || ((PathSnapshot) points.get(positionIdx[1][0])).flipped == 1) {
            return true;
        }
        return false;
    }

    public void resetAllPoints() {
        int total = points.size();
        for (int i = 0; i < total; i++) {
            resetPoint(i);
        }
    }

    /**
     * Rebuilds points from scratch, which drops every count, tag and flipped mark, so setGameType
     * must follow to place checkers again. It also moves each point's stack well and counter
     * badge, sized from the height of the first stack view.
     */
    public void setLocationForLayout(boolean enabled) {
        leftSide = enabled;
        View sampleWell = (CheckIconView) host.boardModel.chipStacks.get(0);
        sampleWell.getWidth();
        float wellHeight = sampleWell.getHeight();
        points.clear();
        ArrayList<PointLocation> locations;
        if (leftSide) {
            // enabled selects the layout's left-hand locations; otherwise the right-hand ones are
            // used.
            locations = layout.getLocation();
        } else {
            locations = layout.getLocationForRight();
        }
        for (int i = 0; i < locations.size(); i++) {
            PointLocation location = locations.get(i);
            PointF origin = new PointF(location.getxP(), location.getyP());
            PathSnapshot point = new PathSnapshot();
            point.origin = origin;
            points.add(point);
            PointF wellPos = new PointF(0.0F, 0.0F);
            wellPos.x = origin.x + (myApp.getScaleX() * 24.0F);
            // Points 0-11 put their well a fixed 2 scaled units from the top. The rest go 60
            // scaled units below the origin plus half the gap between 34 and the well height, e.g.
            // 60 + (34-24)/2 = 65 at scale 1.
            if (i < 12) {
                wellPos.y = 2.0F * myApp.getScaleY();
            } else {
                wellPos.y = origin.y + (myApp.getScaleY() * (60.0F + ((34.0F - wellHeight) / 2.0F)));
            }
            host.boardModel.moveStack(wellPos, i);
            RectF badgeBounds;
            if (i < 12) {
                // RectF takes left, top, right and bottom, but only left and top are read below.
                // The badge sits 240 scaled units below the origin for points 0-11 and above it
                // for the rest, with the counter placed 10 units in from that corner.
                badgeBounds = new RectF(origin.x, origin.y + (myApp.getScaleY() * 240.0F),
                        myApp.getScaleX() * 22.0F, myApp.getScaleY() * 22.0F);
            } else {
                badgeBounds = new RectF(origin.x, origin.y - (myApp.getScaleY() * 240.0F),
                        myApp.getScaleX() * 22.0F, myApp.getScaleY() * 22.0F);
            }
            wellPos.x = badgeBounds.left + (myApp.getScaleX() * 10.0F);
            wellPos.y = badgeBounds.top + (myApp.getScaleY() * 10.0F);
            host.boardModel.moveCounter(wellPos, i);
        }
        PointF origin11 = ((PathSnapshot) points.get(11)).origin;
        PointF origin12 = ((PathSnapshot) points.get(12)).origin;
        // On the right-hand layout, points 0 and 23 serve as the reference points instead of 11
        // and 12.
        if (!leftSide) {
            origin11 = ((PathSnapshot) points.get(0)).origin;
            origin12 = ((PathSnapshot) points.get(23)).origin;
        }
        // Extra points 24 and 25 lie outside the visible board
        PathSnapshot verticalGap = new PathSnapshot();
        // Point 24 lies 3000 units below the reference y and point 25 at y -3000, both 100 scaled
        // units right of the reference x.
        verticalGap.origin = new PointF(origin11.x + (myApp.getScaleX() * 100.0F),
                origin12.y + 3000.0F);
        points.add(verticalGap);
        PathSnapshot spareGap = new PathSnapshot();
        spareGap.origin = new PointF(origin11.x + (myApp.getScaleX() * 100.0F), -3000.0F);
        points.add(spareGap);
        // The wells of these two points stay on screen, 110 scaled units right of the reference
        // and 498 or 140 scaled units below its y.
        for (int i = 24; i < 26; i++) {
            PointF wellPos = new PointF(0.0F, 0.0F);
            wellPos.x = origin11.x + (myApp.getScaleX() * 110.0F);
            if (i == 24) {
                wellPos.y = origin11.y + (myApp.getScaleY() * 498.0F);
            } else {
                wellPos.y = origin11.y + (myApp.getScaleY() * 140.0F);
            }
            host.boardModel.moveStack(wellPos, i);
        }
    }

    public void removeTopChecker(int index, int player) {
        PathSnapshot point = (PathSnapshot) points.get(index);
        // Removes the selected checker's tag, so a checker on this point must have been selected
        // first. A positive count drops by one and a negative count rises by one, e.g. -3 becomes
        // -2.
        point.tags.remove(selectedTag);
        if (point.checkerCount > 0) {
            point.checkerCount -= 1;
        } else {
            point.checkerCount += 1;
        }
        points.set(index, point);
    }

    public FlyingImageView getTopChecker(int index) {
        PathSnapshot point = (PathSnapshot) points.get(index);
        // Takes the last tag whatever its colour, unlike getTopTag.
        String tag = (String) point.tags.get(point.tags.size() - 1);
        return host.boardModel.findChip(tag);
    }

    public FlyingImageView getSelectedChecker() {
        return host.boardModel.findChip(selectedTag);
    }

    public RectF getSelectedBounds() {
        return host.boardModel.getChipBounds(selectedTag);
    }

    public void selectAt(int position, int player) {
        // position indexes the player's chip list in the board model, not a board point.
        FlyingImageView checker =
                ((ArrayList<FlyingImageView>)host.boardModel.getChips(player)).get(position);
        selectedTag = checker.id;
    }

    public void selectTop(int index, int player) {
        selectedTag = getTopTag(index, player);
    }

    public void copyPoints(ArrayList source) {
        points.clear();
        // points is rebuilt from each source entry's copy() result rather than from the source
        // entries themselves.
        for (int i = 0; i < source.size(); i++) {
            PathSnapshot original = (PathSnapshot) source.get(i);
            points.add(original.copy());
        }
    }

}
