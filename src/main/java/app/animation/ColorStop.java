/*
 * Immutable record of a color with its position and scale, all set once at construction.
 */
package app.animation;

public class ColorStop {
    public final int color;
    public final float position;
    public final float scale;

    public ColorStop(int color, float position, float scale) {
        this.color = color;
        this.position = position;
        this.scale = scale;
    }

}
