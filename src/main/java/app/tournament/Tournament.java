/*
 * Models the current user's place in a tournament. loadFromJson fills the tournament fields, and
 * applyResult loads the current round, its group and the finished state. The message getters turn
 * these fields into display text. Elo-style point estimates use either the group's Elo for the
 * user or ratings the caller passes, and both the K-factor and the rating gap scale with the
 * square root of the match length.
 */
package app.tournament;

import com.ixvimex.itavli.myApp;

import app.game.GameType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class Tournament {
    public Round round = new Round();
    /** The online room of the tournament's current game and its owner; set by no code in this program. */
    public Room room = new Room();

    public static class Room {
        public String id = "";
        public Player owner = new Player();
    }

    public String name = "", id = "", gameName = "", startDate = "", roundLabel = "", notes = "";
    public String playerId = "", playerName = "", winnerName = "", finishDate = "";
    public int gameId = 1000;
    public int lengthOfMatch = 1;

    public boolean finished = false;

    public GameType gameType = GameType.Tournament;

    /**
     * A match length of 1 gives 4 and 9 gives 12; winPoints plus lossPoints against the same
     * rating always add up to this value.
     */
    private float k() { 	/* Elo K-factor, scaled by the length of the match */
        return (float)(4.0f * Math.sqrt(lengthOfMatch));
    }

    /**
     * With the user at 1600, the opponent at 1500 and match length 1, dRating is -0.05 and the
     * result is about 0.529; winPoints is then about 2.12 and lossPoints about 1.88.
     */
    private float expectedScore(float vRating) {
        float myRating = round.group.elo;
        float dRating = (float)(-(myRating - vRating) * Math.sqrt(lengthOfMatch) / 2000.0);
        float expectedScore = (float)(1.0 / (1.0 + Math.pow(10.0, dRating)));
        return expectedScore;
    }

    public float winPoints(float vRating) {
        return expectedScore(vRating) * k();
    }

    public float lossPoints(float vRating) {
        return (1 - expectedScore(vRating)) * k();
    }

    /**
     * Unlike expectedScore, the rating gap is cut toward zero to a whole number and then to 16
     * bits, so a gap of 100.7 counts as 100.
     */
    private float expectedScoreVsRating(float myRating, float vRating) {
        float dRating = (float)(-(short)((int)(myRating - vRating)) * Math.sqrt(lengthOfMatch) / 2000.0);
        float expectedScore = (float)(1.0 / (1.0 + Math.pow(10.0, dRating)));
        return expectedScore;
    }

    public float winPointsVsRating(float myRating, float vRating) {
        return expectedScoreVsRating(myRating, vRating) * k();
    }

    public float lossPointsVsRating(float myRating, float vRating) {
        return (1 - expectedScoreVsRating(myRating, vRating)) * k();
    }

    /**
     * An unparseable date prints a stack trace and yields an empty string; a parsed one is
     * reformatted in the default locale's date style, with the time dropped.
     */
    private String formatDate(String date) {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d = null;
        try { d = inputFormat.parse(date); }
        catch (ParseException e) { e.printStackTrace(); }

        String formattedDate = "";
        if (d != null) {
            DateFormat outputFormat = DateFormat.getDateInstance();
            formattedDate = outputFormat.format(d);
        }

        return formattedDate;
    }

    /**
     * True only when the config is loaded, the user qualified, and now lies strictly between the
     * round's start and end; if either date fails to parse, the answer is false.
     */
    public boolean isInProgress() {
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start = null, end = null;

        try { start = inputFormat.parse(round.startDate); }
        catch (ParseException e) { e.printStackTrace(); }

        try { end = inputFormat.parse(round.endDate); }
        catch (ParseException e) { e.printStackTrace(); }

        if (start == null || end == null) return false;

        Date now = new Date();

        return myApp.configLoaded && this.round.qualified && now.after(start) && end.after(now);
    }

    /**
     * With no tournament id this returns an empty string; finished takes precedence over the
     * qualified flag.
     */
    public String getRoundMessage() {
        if (id.length() == 0) return "";

        if (!finished && round.qualified) {
            String format = "Round %d\nStarts on %s\nEnds on %s";
            return String.format(format, round.level, formatDate(round.startDate), formatDate(round.endDate));
        }
        else {
            if (finished) return String.format("Tournament finished on %s", formatDate(finishDate));
            else return "You did not qualify for the next round";
        }
    }

    /**
     * round.id is empty until applyResult loads a round; until then a qualified user sees the
     * tournament start date.
     */
    public String getAddMessage() {
        if (id.length() == 0) return "Join Tournament";

        if (round.id.length() == 0) {
            if (round.qualified)
                return String.format("Starts on\n%s", formatDate(startDate));
            else
                return String.format("Tournament: \"%s\"\nGame: %s", name, gameName);
        }
        else return String.format("Tournament: \"%s\"\nGame: %s", name, gameName);
    }

    /**
     * The match length is mentioned only when it is not 1.
     */
    public String getStartMessage() {
        String message = "";

        if (round.id.length() == 0) {
            if (lengthOfMatch == 1) {
                message = String.format("The Tournament \"%s\" starts on %s and you will compete at the \"%s\" game",
                        name, formatDate(startDate), gameName);
            } else {
                message = String.format("The Tournament \"%s\" starts on %s and you will compete at the \"%s\" game. The Length of the Match is %d",
                        name, formatDate(startDate), gameName, lengthOfMatch);
            }
        }
        else {
            message = String.format("Round %d starts on %s and ends on %s", round.level, formatDate(round.startDate), formatDate(round.endDate));
        }

        return message;
    }

    /**
     * The group's value is shown as the group number; a finished tournament with an empty
     * winnerName reports that nobody qualified.
     */
    public String getStatusMessage() {
        if (id.length() == 0) return "Join Tournament";

        if (!finished && round.qualified) {
            if (lengthOfMatch == 1) {
                String format = "You are in Group %d\nBefore this round is over you need to play against all players who are in your group.\nRound %d ends on %s";
                return String.format(format, round.group.value, round.level, formatDate(round.endDate));
            } else {
                String format = "You are in Group %d, Length of match %d\nBefore this round is over you need to play against all players who are in your group.\nRound %d ends on %s";
                return String.format(format, round.group.value, lengthOfMatch, round.level, formatDate(round.endDate));
            }
        }
        else {
            if (finished) {
                if (winnerName.length() != 0) {
                    return String.format("Tournament finished on %s.\nThe winner of the tournament is %s", formatDate(finishDate), winnerName);
                }
                else {
                    return String.format("Tournament finished on %s.\nUnfortunately, no player qualified to the next round", formatDate(finishDate));
                }
            }
            else {
                return "You did not qualify for the next round";
            }
        }
    }

    /**
     * Round, finished and the winner fields are left as they were; a missing LengthOfMatch reads
     * as 0, which makes k() and every point estimate 0.
     */
    public void loadFromJson(JSONObject json) {
        id = json.optString("ID");
        name = json.optString("Name");
        startDate = json.optString("StartDate");
        gameId = json.optInt("GameID");
        gameName = json.optString("GameName");
        playerId = json.optString("PlayerID");
        playerName = json.optString("PlayerName");
        lengthOfMatch = json.optInt("LengthOfMatch");

        // gameType is derived from gameId, so it must be read after gameId.
        gameType = GameType.fromCode(gameId);
    }

    /**
     * round.loadFromJson resets qualified to true, so it must run before the Finished check, which
     * may clear it.
     */
    public void applyResult(JSONObject result) {
        round.loadFromJson(result);

        finished = false;
        String v = result.optString("Finished", "");
        // Only the exact string "Yes" marks the tournament finished; otherwise winnerName and
        // finishDate keep their earlier values.
        if (v.equals("Yes")) {
            finished = true;
            round.qualified = false;
            winnerName = result.optString("PlayerName");
            finishDate = result.optString("FinishDate");
        }
    }
}
