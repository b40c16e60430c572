package random;

import java.util.Random;

public abstract class BaseRandom extends kotlin.random.Random {

    /**
     * The method to override to supply uniform ints from an instance of a sub-class of
     * {@link Random}.
     *
     * @return the instance to use.
     */
    public abstract Random getImpl();

    @Override
    public int nextBits(int n) {
        // Draws a full 32-bit int and hands it to RandomUtils.takeUpperBits with n.
        int val = getImpl().nextInt();
        return kotlin.random.RandomKt.takeUpperBits(val, n);
    }

    @Override
    public int nextInt() {
        return getImpl().nextInt();
    }

    /**
     * Bound checking is left to the Random instance; java.util.Random throws on a non-positive
     * bound.
     */
    @Override
    public int nextInt(int upperBound) {
        return getImpl().nextInt(upperBound);
    }
}
