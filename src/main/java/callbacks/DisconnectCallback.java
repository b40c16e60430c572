package callbacks;

/**
 * Told when PhotonGame has disconnected for a tournament (PhotonGame.disconnectForTournamentCallback).
 */
public interface DisconnectCallback {
    void onDisconnectResult(boolean result);
}
