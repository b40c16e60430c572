package callbacks;

/**
 * Told once of the result of creating or joining a realtime room (PhotonGame.joinCreateRoomCallback).
 */
public interface JoinCreateRoomCallback {
    void onJoinCreateResult(boolean result);
}
