/*
 * Supplies a board-move player whose dice and move rules come from the basic strategy pair, set in
 * createStrategies.
 */
package app.game2;

import app.norlevio.game.BoardGameEngine;
import app.strategy.basic.BasicDiceStrategy;
import app.strategy.basic.BasicMoveStrategy;

public class BasicPlayer extends BoardMovePlayer {
	

	public BasicPlayer(BoardGameEngine engine, int players[]) {
		super(engine, players);
		
	}

	
	@Override
	protected void createStrategies() {
		diceRules = new BasicDiceStrategy();
		moveRules = new BasicMoveStrategy();
	}

}
