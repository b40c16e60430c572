package betting;

/**
 * The player a spectator bets on in PlayingBetView: none yet, the first or the second player.
 */
public enum BetChoice {
    bNone, bPlayer1, bPlayer2
}
