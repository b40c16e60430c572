package app.strategy.counting;

import game.MoveGenerator;

/**
 * Move rules of Norlevio, which are Fevga's; its doubles chain is kept by ThrowCountPlayer.
 */
public class CountingDiceStrategy extends MoveGenerator {
}
