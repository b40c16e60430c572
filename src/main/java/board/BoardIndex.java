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
     * starts on slot 11 and runs down to 0, then from 23 down to 12, so its home is slots 12..17.
     * With sameDirection player id 1 runs the same way from the opposite corner (Fevga and its
     * family); otherwise it runs the mirror path, from 12 up to 23 and from 0 up to 11 (Portes,
     * Plakoto). Each path is its own inverse, so unIdx holds the same numbers as idx.
     */
    public synchronized void fill(boolean sameDirection) {
        idx.clear();
        unIdx.clear();
        for (int player = 0; player < 2; player++) {
            for (int point = 0; point < 24; point++) {
                int slot = point < 12 ? 11 - point : 35 - point;
                if (player == 1) {
                    slot = sameDirection ? (slot + 12) % 24 : 23 - slot;
                }
                idx.add(slot);
            }
        }
        unIdx.addAll(idx);
    }
}
