package app.strategy.alternate;

import game.MoveGenerator;

/**
 * Move rules of Moultezim, which are Fevga's.
 */
public class AlternateDiceStrategy extends MoveGenerator {
}
