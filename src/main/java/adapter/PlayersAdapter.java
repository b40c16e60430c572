/*
 * Fills each row of a player list: a recycled row is reused, otherwise the layout given to the
 * constructor is inflated, and then the name text and chip image are set from the OnlinePlayersObj
 * at that position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.GameType;

import res.ViewIds;

import com.ixvimex.itavli.Players.OnlinePlayersObj;

import java.util.List;

/**
 * Rows of OnlinePlayersFragment's list: each online player's chip and name, for the game type the
 * fragment shows.
 */
public class PlayersAdapter extends ArrayAdapter {
    public GameType gameType;
    private int rowLayout;

    public PlayersAdapter(Context context, int rowLayout, List players) {
        super(context, rowLayout, players);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // Inflated against parent for its layout params but not attached, since the list adds
            // the returned row itself.
            row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        }
        OnlinePlayersObj player = (OnlinePlayersObj) getItem(position);
        ((TextView) row.findViewById(ViewIds.playerNameText)).setText(player.name);
        ((ImageView) row.findViewById(ViewIds.playerChipImage)).setImageBitmap(player.chip.getImage());
        return row;
    }
}
