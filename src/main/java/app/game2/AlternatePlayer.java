/*
 * Supplies a board-move player whose dice and move rules come from the alternate strategy pair,
 * installed in the createStrategies override.
 */
package app.game2;

import app.norlevio.game.BoardGameEngine;
import app.strategy.alternate.AlternateDiceStrategy;
import app.strategy.alternate.AlternateMoveStrategy;

public class AlternatePlayer extends BoardMovePlayer {

	
	public AlternatePlayer(BoardGameEngine engine, int players[]) {
		super(engine, players);

	}

	
	@Override
	protected void createStrategies() {
		diceRules = new AlternateDiceStrategy();
		moveRules = new AlternateMoveStrategy();
	}

}
