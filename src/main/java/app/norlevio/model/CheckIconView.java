/*
 * Check-mark image view that starts hidden, gets a random UUID as its ID, and is measured as a
 * square scaled to the screen.
 */
package app.norlevio.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.game.GameUtils;

import com.ixvimex.itavli.myApp;

import java.util.UUID;

public class CheckIconView extends ImageView {
    private String uuid;

    private Bitmap checkBitmap = GameUtils.loadDrawable("check");

    public String getID() {
        return this.uuid;
    }

    public void setID(String id) {
        this.uuid = id;
    }

    public CheckIconView( Context context ) {
        super( context );

        setImageBitmap( checkBitmap );
        setVisibility( GONE );

        this.uuid = UUID.randomUUID().toString();
    }

    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        float sx = myApp.getScaleX();
        float sy = myApp.getScaleY();

        // Uses the smaller scale factor so the square fits both axes; scales of 2.0 and 1.5 give
        // 27 by 27 pixels.
        float s = sx > sy ? sy : sx;
        int ds  = (int) (18f * s);

        setMeasuredDimension( ds, ds );
    }
}
