/*
 * Immutable holder of four integer edges, set once in the constructor.
 */
package app.media;

final class Rect2 {

    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public Rect2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
