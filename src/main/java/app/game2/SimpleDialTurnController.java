/*
 * Turn controller that keeps the BoardMovePlayer behaviour but plugs in the SimpleDiceRules and
 * SimpleDialBoard rule objects.
 */
package app.game2;

import app.norlevio.game.BoardGameEngine;
import simple.SimpleDiceRules;
import simple.SimpleDialBoard;

public class SimpleDialTurnController extends BoardMovePlayer {
    public SimpleDialTurnController(BoardGameEngine game, int[] points) {
        super(game, points);
    }

    @Override
    protected void createStrategies() {
        this.diceRules = new SimpleDiceRules();
        this.moveRules = new SimpleDialBoard();
    }
}
