/*
 * Image view that draws its own bitmap stretched over its bounds, inside a green outline when
 * circular, and moves across the screen in timed steps. animateTo splits a move into nine points
 * and stepAnimation visits one per tick; when a path ends it either starts a queued move or calls
 * dispatchNext, which takes queued rectangles first, then queued targets, and finally notifies the
 * listener. Each position change uses setX and setY once the screen is ready, and otherwise sets
 * layout margins. Ticks are posted through new Handlers, so they run on the looper of the thread
 * that posts them.
 */
package app.norlevio.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.game.GameUtils;

import com.ixvimex.itavli.myApp;

import java.util.ArrayList;

public class FlyingImageView extends ImageView {
    private Bitmap bitmap;

    public AnimationListener listener;

    /**
     * When set, the end of the current path triggers startAnimation one tick later instead of
     * dispatchNext, and the flag is cleared.
     */
    public Boolean startPending = false;
    /**
     * Holds AnimationTarget entries; startAnimation handles and removes the first one per call.
     */
    public ArrayList pendingViews = new ArrayList();

    /**
     * Holds RectF entries that dispatchNext takes before any queued target.
     */
    private ArrayList pendingBounds = new ArrayList();

    /**
     * animateTo fills the first nine entries of these path arrays.
     */
    private float[] xPoints;
    private float[] yPoints;

    private int pathIndex;
    private int pathLength;

    public RectF bounds;
    public boolean hidden = false;
    public String id;
    public int index;

    public boolean selected;
    public boolean circular;
    /**
     * -1 makes startAnimation move this view onto the target's view; below 12 it rises by one view
     * height, and 12 or more lowers it by one.
     */
    public int direction;

    @Override
    public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        float sx = myApp.getScaleX();
        float sy = myApp.getScaleY();
        float s  = sx > sy ? sy : sx;
        // Square of 60 pixels times the smaller scale factor; a scale of 1.5 gives 90.
        int ds   = (int) (60f * s);

        setMeasuredDimension( ds, ds );
    }

    public FlyingImageView copyView() {
        Context context      = myApp.getAppContext();
        FlyingImageView copy = new FlyingImageView( context );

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
        copy.bounds.set( GameUtils.makeRect( a, b, c, d ) );

        // A GONE view is recorded as hidden.
        copy.hidden = this.getVisibility() == View.GONE;
        copy.index  = this.index;
        copy.id     = this.id;

        copy.selected = this.selected;

        if ( bitmap != null ) {
            // The copy shares this view's bitmap object.
            copy.bitmap = this.bitmap;
        }

        return copy;
    }

    public FlyingImageView( String name, int index, int id, Context context ) {
        super( context );

        direction = -1;

        xPoints = new float[24];
        yPoints = new float[24];

        bounds = new RectF();

        hidden = false;

        this.id    = String.valueOf( id );
        this.index = index;

        this.selected = false;
        this.circular = false;

        // The bitmap name is lower-cased before loading, and the view starts hidden with direction
        // -1, so its first queued move jumps onto the target's view.
        this.bitmap = GameUtils.loadDrawable( name.toLowerCase() );

        setVisibility( GONE );

        setMaxHeight( 25 );
        setMaxWidth( 25 );
    }

    public void setImageWithName( Bitmap bitmap ) {
        // The current bitmap is recycled before it is replaced, so it must already be loaded and
        // no other user may still draw it.
        this.bitmap.recycle();
        this.bitmap = bitmap;

        setMaxHeight( 25 );
        setMaxWidth( 25 );

        setMinimumHeight( 25 );
        setMinimumWidth( 25 );
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        if ( this.bitmap != null ) {
            Rect src = new Rect();
            src.left  = 0;
            src.top   = 0;
            src.right = bitmap.getWidth();
            src.bottom = bitmap.getHeight();

            Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );

            // The bitmap is inset by one pixel per side and outlined with a stroked green oval
            // over the same area.
            if ( this.circular ) {
                Rect target = new Rect();

                target.left  = 1;
                target.top   = 1;
                target.right = getWidth() - 2;
                target.bottom = getHeight() - 2;

                canvas.drawBitmap( bitmap, src, target, paint );

                paint.setColor( Color.GREEN );
                paint.setStyle( Paint.Style.STROKE );

                RectF rectF = new RectF();

                rectF.left = 1f;
                rectF.top = 1f;
                rectF.right = getWidth() - 2f;
                rectF.bottom = getHeight() - 2f;

                canvas.drawOval( rectF, paint );
            } else {
                Rect target = new Rect();

                target.left  = 0;
                target.top   = 0;
                target.right = getWidth();
                target.bottom = getHeight();

                canvas.drawBitmap( bitmap, src, target, paint );
            }
        }

        // Runs after the custom drawing, so whatever ImageView draws goes on top of it.
        super.onDraw( canvas );
    }

    /**
     * Order matters: queued rectangles run first, then queued targets. Only when both are empty
     * are direction reset and the listener dropped, so it fires once, and then it hears
     * onFinished, which may already start this view's next move.
     */
    private void dispatchNext() {
        if ( pendingBounds.size() == 0 ) {
            if ( pendingViews.size() > 0 ) {
                startAnimation();
            } else {
                startPending = false;

                AnimationListener finished = listener;
                direction = -1;
                listener  = null;

                if ( finished != null ) {
                    finished.onFinished();
                }
            }
        } else {
            RectF bounds = (RectF) pendingBounds.get( 0 );
            pendingBounds.remove( 0 );

            animateTo( bounds );
        }
    }

    public void startAnimation() {
        myApp.getSettingsBO();

        AnimationListener listener;
        if ( (listener = this.listener) != null ) {
            // Called on every start, including each one chained from dispatchNext, so a listener
            // may hear onStarted more than once per sequence.
            listener.onStarted();
        }

        if ( pendingViews.size() > 0 ) {
            AnimationTarget target = (AnimationTarget) pendingViews.get( 0 );

            View child = target.view;
            float a, b;

            RectF bounds = new RectF();

            if ( myApp.isScreenReady() ) {
                a = getX();
                b = getY();
            } else {
                a = getLeft();
                b = getTop();
            }

            // Begins from this view's own position, which the branches below replace or shift.
            bounds.left = a;
            bounds.top  = b;

            // without a direction this view jumps onto the child; otherwise it moves one height up or down
            if ( this.direction == -1 ) {
                if ( myApp.isScreenReady() ) {
                    a = child.getX();
                    b = child.getY();
                } else {
                    a = child.getLeft();
                    b = child.getTop();
                }

                bounds.left = a;
                bounds.top  = b;
            } else if ( direction < 12 ) {
                bounds.top -= getHeight();
            } else {
                bounds.top += getHeight();
            }

            if ( myApp.isScreenReady() ) {
                setX( bounds.left );
                setY( bounds.top );
            } else {
                a = bounds.left;
                b = bounds.top;

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( getWidth(), getHeight() );

                params.leftMargin = (int) a;
                params.topMargin = (int) b;

                params.gravity = Gravity.LEFT | Gravity.TOP;
                setLayoutParams( params );
            }

            // Moves the target's view to the top-left corner of the target's rectangle.
            if (myApp.isScreenReady()) {
                a = target.bounds.left;
                b = target.bounds.top;

                child.setX( a );
                child.setY( b );
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( child.getWidth(), child.getHeight() );

                a = target.bounds.left;
                b = target.bounds.top;

                params.leftMargin = (int) a;
                params.topMargin = (int) b;

                params.gravity = Gravity.LEFT | Gravity.TOP;
                child.setLayoutParams( params );
            }

            // The target is dequeued only after both views are placed; the next step runs 100 ms
            // later.
            pendingViews.remove(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchNext();
                }
            }, 100L);
        } else {
            dispatchNext();
        }
    }

    public void animateTo( RectF bounds ) {
        float a, b;

        if ( myApp.isScreenReady() ) {
            a = getX();
            b = getY();
        } else {
            a = getLeft();
            b = getTop();
        }

        // nine evenly spaced steps from the current position to the target
        float ds_x = (bounds.left - a) / 9f;
        float ds_y = (bounds.top - b) / 9f;

        for ( int i = 0; i < 9; i++ ) {
            xPoints[i] = a + ds_x * (i + 1);
            yPoints[i] = b + ds_y * (i + 1);
        }

        this.pathIndex = 0;
        this.pathLength = 9;

        stepAnimation();
    }

    public void stepAnimation() {
        // Per-step delay in ms is the chip speed setting times 10, truncated; 2.0 gives 20 ms, about 180
        // ms for a nine-step path.
        int delay = (int) (myApp.getSettingsBO().chipSpeed * 10.0);

        if ( myApp.isScreenReady() ) {
            setX( xPoints[pathIndex] );
            setY( yPoints[pathIndex] );
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( getWidth(), getHeight() );

            params.leftMargin = (int) xPoints[ pathIndex ];
            params.topMargin  = (int) yPoints[ pathIndex ];

            params.gravity = Gravity.LEFT | Gravity.TOP;
            setLayoutParams( params );
        }

        // After the last point, a pending start runs one tick later; otherwise dispatchNext picks
        // the next move without delay.
        if ( ++this.pathIndex >= this.pathLength ) {
            if ( this.startPending ) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnimation();
                    }
                }, delay);

                this.startPending = false;
            } else {
                dispatchNext();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stepAnimation();
                }
            }, delay);
        }
    }

    public FlyingImageView( Context context ) {
        super( context );
    }
}
