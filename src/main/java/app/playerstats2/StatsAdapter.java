/*
 * Renders StatsPlayersObj entries from a list it shares with its owner, using the statsRow layout
 * with the icon hidden. Items are read straight from that list by position, so the owner adds to
 * it or clears it and then calls notifyDataSetChanged.
 */
package app.playerstats2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.itavli.Players.StatsPlayersObj;

import java.util.ArrayList;

import res.LayoutIds;
import res.ViewIds;

public class StatsAdapter extends ArrayAdapter {

    private final Context context;
    private final ArrayList stats;
    private boolean loadMore;
    int layoutId;

    /**
     * The fragments parameter is the owner's stats list itself. It goes both to ArrayAdapter and
     * into this class's own field.
     */
    public StatsAdapter(Context context, ArrayList fragments) {
        super(context, LayoutIds.statsRow, fragments);
        this.context = context;
        this.stats = fragments;
        this.layoutId = LayoutIds.statsRow;
    }

    @Override
    public StatsPlayersObj getItem(int position) {
        return (StatsPlayersObj) stats.get(position);
    }

    @Override
    public int getCount(){
        return stats.size();
    }

    @Override
    public long getItemId(int position){
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View tmpView = convertView;

        //get the property we are displaying
        StatsPlayersObj tmp = (StatsPlayersObj) stats.get(position);

        // Inflates only when no recycled row is given. The context must be an Activity for the
        // cast.
        if (tmpView == null)
            tmpView = ((Activity)context).getLayoutInflater().inflate(layoutId, parent, false);

        //get the UI elements
        TextView txtName = (TextView) tmpView.findViewById(ViewIds.rowName);
        TextView txtStats = (TextView) tmpView.findViewById(ViewIds.rowStats);

        txtName.setText(tmp.name);
        // With 12.34 points, 5 wins and 2 losses, the row reads "Points 12.3 • Won: 5 • Lost: 2".
        txtStats.setText(String.format("Points %.1f • Won: %d • Lost: %d", tmp.points, tmp.gamesWon, tmp.gamesLost));
        ImageView icon = tmpView.findViewById(ViewIds.rowIcon);
        // Hidden on every bind, so a recycled row never shows the icon.
        icon.setVisibility(View.GONE);

        return tmpView;
    }

    public void setLoadMore(boolean val){
        loadMore = val;
    }

}
