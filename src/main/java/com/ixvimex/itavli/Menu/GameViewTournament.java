/*
 * A GameViewLayout subclass with only the inflation constructor, so it behaves exactly like its
 * parent.
 */
package com.ixvimex.itavli.Menu;

import android.content.Context;
import android.util.AttributeSet;

public class GameViewTournament extends GameViewLayout
{

    public GameViewTournament(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
