package model;

import java.util.ArrayList;

/**
 * A move plan the AI weighs: parallel lists of relative start and end points, its score, and the
 * kind of plan ("attack", "door", "protect" or "wander").
 */
public class Candidate {
    public ArrayList<Integer> starts = new ArrayList<>();
    public ArrayList<Integer> ends = new ArrayList<>();
    public float score;
    public String kind;
}
