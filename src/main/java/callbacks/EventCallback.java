package callbacks;

/**
 * Told once of the result of an event sent through PhotonGame (PhotonGame.sendEventCallback).
 */
public interface EventCallback {
    void onSendResult(boolean success);
}
