/*
 * A LinearLayout widget that lets the user pick a whole-number bet with plus and minus buttons,
 * then confirm or cancel it through a BetCallback. After inflation, onFinishInflate finds the
 * buttons and labels and registers this view as their click listener. setBetLimits then supplies
 * the starting bet and the maximum that later clicks clamp against. onClick dispatches on the
 * clicked view's id: it adjusts and redisplays the bet, or forwards confirm and cancel to the
 * callback set with setmCallBack.
 */
package com.ixvimex.itavli.GamePlay.Auxilaries;

import res.ViewIds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.itavli.RTextView;
import com.ixvimex.itavli.myApp;

public class betView extends LinearLayout implements View.OnClickListener
{

    /**
     * Upper bound for bet, set only by setBetLimits; it is 0 until that call.
     */
    protected int maxBet;
    protected int bet;

    ImageButton plusButton;
    ImageButton minusButton;
    Button confirmButton;
    ImageButton cancelButton;

    private TextView maxBetLabel;
    private RTextView betValueText;

    /**
     * Only shown in the max-bet label; nothing in this class limits the bet by it.
     */
    double coins;

    public interface BetCallback
    {
        void setBet(int i);
        void cancel();
    }

    BetCallback mCallback;

    public void setBetLimits(int max,double coins)
    {
        this.coins = coins;
        // Start at half of the maximum, capped at 10
        int temp = max / 2;
        bet = temp;
        maxBet = max;
        if (temp > 10)
        {
            temp = 10;
            bet = 10;
        }
        betValueText.setText(String.format("%d", temp));
        maxBetLabel.setText(String.format("Max bet: %d Available coins: %.1f", maxBet,coins));
    }

    public betView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }



    @Override
    public void onClick(View v)
    {
        // Plus: increment, then clamp down to maxBet.
        if (v.getId() == ViewIds.z0)
        {
            bet++;
            if (bet > maxBet)
            {
                bet = maxBet;
            }
            betValueText.setText(String.format("%d", bet));
        }
        else if (v.getId() == ViewIds.R)
        {
            // Minus keeps the bet at least 1, but the maxBet clamp runs last, so with maxBet 0 a
            // bet of 0 goes to -1, then 1, then back to 0.
            bet--;
            if (bet < 1)
            {
                bet = 1;
            }
            if (bet > maxBet)
            {
                bet = maxBet;
            }
            betValueText.setText(String.format("%d", bet));
        }
        else if (v.getId() == ViewIds.L)
        {
            mCallback.cancel();
        }
        else if (v.getId() == ViewIds.v2)
        {
            // A bet of 0 is only reachable when setBetLimits got a max of 0 or 1.
            if (bet == 0) {
                Toast.makeText(myApp.getAppContext(), "You can not set 0 coins for bet!", Toast.LENGTH_LONG).show();
            }else {
                mCallback.setBet(bet);
            }
        }

    }
    @Override
    protected void onFinishInflate()
    {
        // Child views exist only after inflation finishes, so lookups by id must come after this
        // call.
        super.onFinishInflate();
        plusButton = findViewById(ViewIds.z0);
        plusButton.setOnClickListener(this);
        minusButton = findViewById(ViewIds.R);
        minusButton.setOnClickListener(this);
        confirmButton = findViewById(ViewIds.v2);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(ViewIds.L);
        cancelButton.setOnClickListener(this);
        betValueText = findViewById(ViewIds.j0);
        maxBetLabel = findViewById(ViewIds.g);

    }

    public void setmCallBack(BetCallback callback)
    {
        this.mCallback = callback;
    }
}
