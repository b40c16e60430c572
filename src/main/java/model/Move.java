package model;

import java.util.ArrayList;

/**
 * One step, or a sequence of steps, the AI tries: the values of leaving its start and of reaching
 * its end, and whether it hits an opposing checker.
 */
public class Move extends Candidate implements Cloneable {
    public float startScore;
    public float endScore;
    public boolean hasHitPiece;

    @Override
    public Object clone() throws CloneNotSupportedException {
        Move copy = (Move) super.clone();
        copy.starts = new ArrayList<>(starts);
        copy.ends = new ArrayList<>(ends);
        return copy;
    }
}
