package callbacks;

/**
 * Told once when leaving a realtime room has finished (PhotonGame.leaveRoomCallback).
 */
public interface LeaveRoomCallback {
    void onLeaveStatus(boolean result);
}
