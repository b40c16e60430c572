/*
 * Holds one entry of a player's game history and turns it into a single readable summary line.
 */
package com.ixvimex.itavli.Players;

public class StatsPlayerDetailObj extends GenericPlayersObj
{
    public String gameId;
    public String tournamentId;
    public String playerId;
    public String gameType;
    public boolean won;
    public String opponent;
    public String comment;
    public String rank;
    public String score;
    public String date;
    public String summary;
    public String details;
    public int gameTypeCode;

    /**
     * Text fields start empty, so the comment check in buildSummary never meets null. gameType
     * must be set, and date replaced with at least ten characters, before buildSummary runs.
     */
    public StatsPlayerDetailObj()
    {
        this.won = false;
        this.opponent = "";
        this.comment = "";
        this.rank = "";
        this.score = "";
        this.date = "";
        this.summary = "";
        this.details = "";
        this.gameTypeCode = 0;
    }

    public void buildSummary()
    {
        // A non-empty comment adds a "Comment" segment; otherwise the line ends at the score. Only
        // the first ten characters of date are shown, and a shorter date makes substring throw.
        if (this.comment.length() !=0)
            this.summary = String.format("On %s: %s game • Score: %s • Comment: %s",this.date.substring(0,10),this.gameType.toUpperCase(),this.score,this.comment);
        else
            this.summary = String.format("On %s: %s game • Score: %s",this.date.substring(0,10),this.gameType.toUpperCase(),this.score);
    }
}
