package app.strategy.alternate;

import game.HighlightMoveRules;

/**
 * The computer player's side of Moultezim's rules, which are Fevga's.
 */
public class AlternateMoveStrategy extends HighlightMoveRules {
}
