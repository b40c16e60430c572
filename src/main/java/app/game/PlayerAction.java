/*
 * Enumerates player requests such as quitting, restarting, betting and resigning.
 */
package app.game;

public enum PlayerAction {
    kQuitTournament,
    kQuit,
    kRestart,
    kStopWaiting,
    kBet,
    kResign,
    kResignAccept;
}
