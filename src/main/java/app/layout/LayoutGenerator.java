package app.layout;

import board.BoardIndex;

import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

/**
 * Sets up the index tables of a variant's layout in BoardIndex and gives the screen position of
 * each of the 24 points on the 1024x768 reference board, scaled to the screen. Slots 0..11 run
 * left to right along the top edge and 12..23 right to left along the bottom, with the bar
 * between slots 5 and 6 and the trays on the right; getLocationForRight gives the mirror image.
 * In Portes, Plakoto and Tawla the players move in opposite directions, in Fevga both the same
 * way round from opposite corners. Player ids 0 and 1 start on slots 0 and 23 in Portes and
 * Plakoto, 12 and 11 in Tawla, 11 and 23 in Fevga, where PlayerGamesDialog's side rules look
 * for a replay's first move.
 */
public class LayoutGenerator {

    public void setupPortesLayout() {
        BoardIndex.getInstance().fill(false);
    }

    public void setupPlakotoLayout() {
        BoardIndex.getInstance().fill(false);
    }

    public void setupTawlaLayout() {
        BoardIndex.getInstance().fill(12, 11);
    }

    public void setupFevgaLayout() {
        BoardIndex.getInstance().fill(true);
    }

    public ArrayList<PointLocation> getLocation() {
        return locations(false);
    }

    public ArrayList<PointLocation> getLocationForRight() {
        return locations(true);
    }

    private ArrayList<PointLocation> locations(boolean mirrored) {
        ArrayList<PointLocation> list = new ArrayList<>(24);
        for (int slot = 0; slot < 24; slot++) {
            int column = slot < 12 ? slot : 23 - slot;
            if (mirrored) {
                column = 11 - column;
            }
            // Six 64-unit columns each side of the bar.
            float x = column < 6 ? 44 + 64 * column : 500 + 64 * (column - 6);
            float y = slot < 12 ? 40 : 668;
            list.add(new PointLocation(x * myApp.getScaleX(), y * myApp.getScaleY()));
        }
        return list;
    }
}
