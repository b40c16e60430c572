package app.layout;

/**
 * Screen position of a board point: the top-left corner of its first checker.
 */
public class PointLocation {
    private final float xP;
    private final float yP;

    public PointLocation(float xP, float yP) {
        this.xP = xP;
        this.yP = yP;
    }

    public float getxP() {
        return xP;
    }

    public float getyP() {
        return yP;
    }
}
