/*
 * Visible image view showing a named bitmap, measured as a rectangle scaled separately along each
 * axis, which can copy its position, hidden flag, index and id into a new view.
 */
package app.norlevio.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import app.game.GameUtils;

import com.ixvimex.itavli.myApp;

public class SmallImageView extends ImageView {
    private Bitmap bitmap;

    public RectF bounds;
    public boolean hidden = false;
    public String id;
    public int index;

    public SmallImageView( String name, int index, int id, Context context ) {
        super( context );

        bounds = new RectF();

        hidden = false;

        this.id    = String.valueOf( id );
        this.index = index;

        this.bitmap = GameUtils.loadDrawable( name );
        setImageBitmap( bitmap );

        setVisibility( VISIBLE );
    }

    /**
     * Recycles the previous bitmap before showing the new one, so callers must not keep using the
     * old bitmap.
     */
    public void setImageWithName( Bitmap bitmap ) {
        this.bitmap.recycle();
        this.bitmap = bitmap;

        setImageBitmap( bitmap );
    }

    /**
     * The copy is made with the plain constructor, so it holds no bitmap and has fresh default
     * bounds until they are set here.
     */
    public SmallImageView copyView() {
        Context context      = myApp.getAppContext();
        SmallImageView copy = new SmallImageView( context );

        float a, b;
        // Uses the drawn position once the screen is ready, and the layout position before that.
        if ( myApp.isScreenReady() ) {
            a = getX();
            b = getY();
        } else {
            a = getLeft();
            b = getTop();
        }

        float c = getWidth();
        float d = getHeight();

        copy.bounds = new RectF();
        new GameUtils();
        copy.bounds.set( GameUtils.makeRect( a, b, c, d ) );

        copy.hidden = this.getVisibility() == View.GONE;
        copy.index  = this.index;
        copy.id     = this.id;

        return copy;
    }

    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        float sx = myApp.getScaleX();
        float sy = myApp.getScaleY();

        // Width and height scale separately; with sx 2.0 and sy 1.5 the view measures 100 by 36
        // pixels.
        float dx = 50f * sx;
        float dy = 24f * sy;

        float s = sx > sy ? sy : sx;

        setMeasuredDimension( (int) dx, (int) dy );
    }

    public SmallImageView( Context context ) {
        super( context );
    }
}
