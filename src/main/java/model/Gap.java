package model;

/**
 * A stretch of points between two runs of held points, both ends inclusive.
 */
public class Gap {
    private int start;
    private int stop;
    private int gap;

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getStart() {
        return start;
    }

    public int getStop() {
        return stop;
    }
}
