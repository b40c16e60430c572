package simple;

import app.strategy.basic.BasicDiceStrategy;

/**
 * Move rules of Tawla 31: no hitting, a single checker holds its point, any checker may leave
 * first (see BasicDiceStrategy).
 */
public class SimpleDiceRules extends BasicDiceStrategy {
}
