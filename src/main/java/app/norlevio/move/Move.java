package app.norlevio.move;

import java.util.ArrayList;

/**
 * Undo snapshot of the game screen, taken by BoardGameEngine.recordSnapshot before each move: the
 * chip views, collected chips and points, the dice state, the borne-off counts, and the rules'
 * extra moves (the captured chips waiting to re-enter).
 */
public class Move {
    public ArrayList chipStates = new ArrayList();
    public ArrayList collectedChipStates = new ArrayList();
    public ArrayList pointStates = new ArrayList();
    public ArrayList usedDice = new ArrayList();
    public ArrayList diceRolls = new ArrayList();
    public ArrayList borneOff = new ArrayList();
    public float firstDieAlpha;
    public float secondDieAlpha;
    public int extraMoves;
    public int doubleDiceValue;
}
