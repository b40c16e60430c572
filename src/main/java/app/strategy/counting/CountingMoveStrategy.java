package app.strategy.counting;

import game.HighlightMoveRules;

/**
 * The computer player's side of Norlevio's rules, which are Fevga's.
 */
public class CountingMoveStrategy extends HighlightMoveRules {
}
