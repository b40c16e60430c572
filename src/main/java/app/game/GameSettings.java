/*
 * Holds one shared, mutable set of match options and player identity fields. getInstance creates
 * it lazily with the constructor's defaults, and callers read and write the public fields
 * directly. started is static, so it lives on the class rather than on the instance.
 */
package app.game;

import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;

import java.util.ArrayList;

public class GameSettings {
    private static GameSettings instance;

    public int gameFee;
    public int betFee;
    public int level;
    public int opponent;
    public int roundCount;
    public byte[] opponentAvatar;
    public byte[] replayPlayerAvatar;
    public ArrayList history;
    public GameType gameType;
    public boolean verticalMode;
    public boolean doubling;
    public boolean multiRound;
    public boolean online;
    public boolean bluetooth;

    public String opponentDeviceId;
    public String deviceId;
    public String opponentName;
    public String localDeviceId;
    public boolean tutorialShown;

    public Chip chip;
    public int maxUndo;
    public byte[] replayOpponentAvatar;
    public int scoreLimit;
    public int playerSide;
    public static boolean started;

    /**
     * String fields start empty, never null. Avatar arrays and history stay null until assigned,
     * and maxUndo starts at 0.
     */
    public GameSettings() {
        // Defaults are Portes, a game fee of 3, no bet fee and doubling off.
        gameType = GameType.Portes;
        betFee = 0;
        gameFee = 3;
        doubling = false;
        tutorialShown = false;
        opponentName = "";
        verticalMode = false;
        localDeviceId = "";
        opponentDeviceId = "";
        deviceId = "";
        chip = new Chip("", "", "");
        // The fixed Modern Portes match length of a challenge.
        scoreLimit = 7;
    }

    public static GameSettings getInstance() {
        // The first call creates the object; every later call returns that same object with
        // whatever fields callers have changed.
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }
}
