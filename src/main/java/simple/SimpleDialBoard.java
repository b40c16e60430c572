package simple;

import app.strategy.basic.BasicMoveStrategy;

/**
 * The computer player's side of Tawla 31's rules (see SimpleDiceRules).
 */
public class SimpleDialBoard extends BasicMoveStrategy {
}
