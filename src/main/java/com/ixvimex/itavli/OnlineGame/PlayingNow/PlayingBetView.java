/*
 * Extends the bet picker so that a bet is placed on one of two players. bind sets the limits
 * through setBetLimits, keeps the players' names, chips and images, resets the choice to bNone and
 * binds any player tiles already found. onFinishInflate finds the two PlayerBetView tiles, binds
 * them if bind ran earlier, and wires taps so that choosing one shows its overlay, hides the other
 * and records the choice. onClick handles cancel and confirm itself and reports them to the
 * PlayingBetCallback set by setCallBack; plus and minus go to the parent.
 */
package com.ixvimex.itavli.OnlineGame.PlayingNow;

import res.DrawableIds;
import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.ixvimex.itavli.GamePlay.Auxilaries.betView;
import com.ixvimex.itavli.Settings.BO.CreateChip.Chip;
import com.ixvimex.itavli.myApp;

public class PlayingBetView extends betView
{
    public interface PlayingBetCallback
    {
        void onPlaceBet(int bet, betting.BetChoice player);
        void cancel();
    };

    /**
     * Hides the parent's BetCallback field of the same name; the cancel and confirm branches here
     * use only this one.
     */
    private PlayingBetCallback mCallback;

    public PlayerBetView player1View;
    public PlayerBetView player2View;

    private Chip player1Chip;
    private String player1Name;
    private Chip player2Chip;
    private String player2Name;
    private byte[] player1Image;
    private byte[] player2Image;
    /**
     * bNone until a tile is tapped; confirm refuses to place a bet while it stays bNone.
     */
    private betting.BetChoice selectedPlayer;

    public PlayingBetView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Works before or after inflation: fields stored here are bound by onFinishInflate if the
     * tiles do not exist yet.
     */
    public void bind(int max, double coins, String player1,String player2,Chip chip1,Chip chip2,byte[] image1,byte[] image2)
    {
        super.setBetLimits(max,coins);
        player1Chip = chip1;
        player1Name = player1;
        player2Chip = chip2;
        player2Name = player2;
        player1Image = image1;
        player2Image = image2;
        selectedPlayer = betting.BetChoice.bNone;
        if (player1View != null)
        {
            player1View.bind(player1Name,player1Chip, DrawableIds.B,player1Image);
            // Hidden to match the reset to bNone, so no earlier highlight survives a rebind.
            player1View.overlay.setVisibility(INVISIBLE);
        }
        if (player2View != null)
        {
            player2View.bind(player2Name,player2Chip, DrawableIds.C,player2Image);
            player2View.overlay.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ViewIds.L)
        {
            mCallback.cancel();
        }
        else if (v.getId() == ViewIds.v2)
        {
            // The zero check comes first, so a bet of 0 with no player chosen shows only the
            // zero-coins message.
            if (bet == 0) {
                Toast.makeText(myApp.getAppContext(), "You can not set 0 coins for bet!", Toast.LENGTH_LONG).show();
            }else {
                if (selectedPlayer == betting.BetChoice.bNone)
                {
                    Toast.makeText(myApp.getAppContext(), "Select the user that you want to bet on", Toast.LENGTH_LONG).show();
                }else
                {
                    mCallback.onPlaceBet(bet,selectedPlayer);
                }
            }
        }
        else
        {
            // Plus and minus fall through to the parent's clamping logic.
            super.onClick(v);
        }

    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        player1View = (PlayerBetView)findViewById(ViewIds.S1);
        // Binds only if bind already supplied the data; otherwise bind will do it later.
        if (player1Name != null && player1Chip != null)
        {
            player1View.bind(player1Name,player1Chip, DrawableIds.B,player1Image);
        }
        player1View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Showing one overlay and hiding the other keeps exactly one tile marked, matching
                // selectedPlayer.
                player1View.overlay.setVisibility(VISIBLE);
                player2View.overlay.setVisibility(INVISIBLE);
                selectedPlayer = betting.BetChoice.bPlayer1;
            }
        });
        player2View = (PlayerBetView)findViewById(ViewIds.T1);
        if (player2Name != null && player2Chip != null)
        {
            player2View.bind(player2Name,player2Chip, DrawableIds.C,player2Image);
        }
        player2View.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                player2View.overlay.setVisibility(VISIBLE);
                player1View.overlay.setVisibility(INVISIBLE);
                selectedPlayer = betting.BetChoice.bPlayer2;
            }
        });
    }

    public void setCallBack(PlayingBetCallback callback)
    {
        this.mCallback = callback;
    }


}
