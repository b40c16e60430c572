/*
 * Extends the online player with tournament details: table id, name, status, rounds and prize.
 * They are read after the parent has loaded its fields, using key names held by myApp.
 */
package com.ixvimex.itavli.Players;

import com.ixvimex.itavli.myApp;

import org.json.JSONObject;

public class TournamentPlayerObj extends OnlinePlayersObj
{
    public boolean hasTournamentInfo = false;
    public String tableId = "";
    public String tournamentName = "";
    public String tournamentStatus = "";
    public short roundsPlayed = 0;
    public short roundsWon = 0;
    public float prize = 0f;

    public TournamentPlayerObj()
    {

    }

    @Override
    public void loadFromJson(JSONObject jsonObject, int index)
    {
        super.loadFromJson(jsonObject,index);

        this.tableId = jsonObject.optString(myApp.tableIdKey);
        // The tournament name key alone decides whether the other tournament fields are read.
        // Without it, hasTournamentInfo is false and those fields keep their previous values.
        if (jsonObject.has(myApp.tournamentNameKey)) {
            this.hasTournamentInfo = true;
            this.tournamentName = jsonObject.optString(myApp.tournamentNameKey);
            this.tournamentStatus = jsonObject.optString(myApp.tournamentStatusKey);
            // Missing round keys give 0, and each value is narrowed to short. A missing prize key
            // makes optDouble return NaN.
            this.roundsWon = (short) jsonObject.optInt(myApp.roundsWonKey);
            this.roundsPlayed = (short) jsonObject.optInt(myApp.roundsPlayedKey);
            this.prize = (float) jsonObject.optDouble(myApp.prizeKey);
        }
        else
            this.hasTournamentInfo = false;
    }
}
