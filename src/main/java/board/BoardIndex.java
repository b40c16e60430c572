package board;

import java.util.ArrayList;

/**
 * The index tables of the board layout in play, shared by the rules, the AI and the board views.
 * getIdx() maps a player's relative point to a board slot and getUnIdx() maps a slot back, each
 * as 48 entries: 24 for player id 0, then 24 for player id 1. LayoutGenerator fills them through
 * fill() when a layout is set up.
 */
public class BoardIndex {
    private static BoardIndex instance;
    private final ArrayList<Number> idx = new ArrayList<>();
    private final ArrayList<Number> unIdx = new ArrayList<>();

    public static synchronized BoardIndex getInstance() {
        if (instance == null) {
            instance = new BoardIndex();
        }
        return instance;
    }

    public ArrayList<Number> getIdx() {
        return idx;
    }

    public ArrayList<Number> getUnIdx() {
        return unIdx;
    }

    /**
     * Slots 0..11 run along one side of the board and 12..23 back along the other. Player id 0
     * starts on the corner slot first and id 1 on second. A path runs along the side of its
     * corner, up the slots from 0 or 12 and down them from 11 or 23, and back along the other
     * side. Each path is its own inverse, so unIdx holds the same numbers as idx.
     */
    public synchronized void fill(int first, int second) {
        idx.clear();
        unIdx.clear();
        for (int start : new int[] {first, second}) {
            for (int point = 0; point < 24; point++) {
                idx.add((start % 2 == 0 ? start + point : start + 24 - point) % 24);
            }
        }
        unIdx.addAll(idx);
    }

    /**
     * The players run opposite ways from slots 0 and 23 (Portes, Plakoto), or the same way round
     * from slots 11 and 23 (Fevga and its family).
     */
    public void fill(boolean sameDirection) {
        fill(sameDirection ? 11 : 0, 23);
    }
}
