/*
 * Holds an origin point, a checker count, a flip value and a list of string tags, and copies
 * itself.
 */
package app.norlevio.model;

import android.graphics.PointF;

import java.util.ArrayList;

public class PathSnapshot {
    public PointF origin;

    public int checkerCount;
    public int flipped;
    public ArrayList tags;

    public PathSnapshot() {
        this.origin     = new PointF( 0.0f, 0.0f );
        this.checkerCount = 0;
        this.flipped   = 0;
        this.tags       = new ArrayList();
    }

    public PathSnapshot copy() {
        PathSnapshot copy = new PathSnapshot();

        copy.checkerCount = this.checkerCount;
        copy.flipped   = this.flipped;
        // The copy refers to the same PointF, so changing the origin's coordinates through either
        // snapshot affects both.
        copy.origin     = this.origin;

        for ( int i = 0; i < this.tags.size(); i++ ) {
            // Each tag becomes a new String; the cast requires every tag to be a String.
            String tag = new String( (String) this.tags.get( i ) );
            copy.tags.add( tag );
        }

        return copy;
    }
}
