/*
 * Checks LowPassFilter.filter on a single changed value. From 0.5, a rise of 0.2 is taken whole
 * (0.7), 0.055 by half (0.5275) and 0.005 by a tenth (0.5005). A fourth input value beyond the
 * previous three is dropped.
 */
package com.galrilin.valrotia.arview.math;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LowPassFilterTest {

    @Test
    public void jumpsAreFollowedAtOnceSmallMovesInProportionAndNoiseSlowly() {
        float[] previous = {0.5f, 0.5f, 0.5f};
        // A rotation vector's fourth value is left out, as the previous values have three.
        assertArrayEquals(new float[] {0.7f, 0.5f, 0.5f},
                LowPassFilter.filter(0.01f, 0.1f, new float[] {0.7f, 0.5f, 0.5f, 0.1f}, previous), 1e-6f);
        assertArrayEquals(new float[] {0.5275f, 0.5f, 0.5f},
                LowPassFilter.filter(0.01f, 0.1f, new float[] {0.555f, 0.5f, 0.5f}, previous), 1e-5f);
        assertArrayEquals(new float[] {0.5005f, 0.5f, 0.5f},
                LowPassFilter.filter(0.01f, 0.1f, new float[] {0.505f, 0.5f, 0.5f}, previous), 1e-6f);
    }
}
