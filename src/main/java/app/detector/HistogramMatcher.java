/*
 * An abstract one-dimensional reader base that keeps reusable scratch arrays for counts, widths
 * and errors. Its static helpers nudge one count by its error, check the ratio of a four-count
 * strip, and find the first reference pattern that matches closely enough.
 */
package app.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

public abstract class HistogramMatcher extends OneDReader {
    public final int[] stateCounts = new int[4];
    public final int[] patternCounts = new int[8];
    public final float[] stateWidths = new float[4];
    public final float[] stateErrors = new float[4];
    /**
     * The even and odd halves each hold half of the eight pattern counts, so each has four slots.
     */
    public final int[] evenCounts = new int[patternCounts.length / 2];
    public final int[] oddCounts = new int[patternCounts.length / 2];

    public static void decrementSmallest(int[] array, float[] errors) {
        int smallest = 0;
        float smallestError = errors[0];
        for (int i = 1; i < array.length; i++) {
            if (errors[i] < smallestError) {
                smallestError = errors[i];
                smallest = i;
            }
        }
        // Ties go to the lowest index, because only a strictly smaller error moves the choice.
        array[smallest] = array[smallest] - 1;
    }

    public static void incrementLargest(int[] array, float[] errors) {
        int largest = 0;
        float largestError = errors[0];
        for (int i = 1; i < array.length; i++) {
            if (errors[i] > largestError) {
                largestError = errors[i];
                largest = i;
            }
        }
        array[largest] = array[largest] + 1;
    }

    // The first two counts must make up a fixed share of the total, and no count may be ten times another.
    public static boolean isStripRatioValid(int[] counts) {
        int firstPair = counts[0] + counts[1];
        // Example: counts 10, 9, 2 and 2 give 19/23 ≈ 0.826, which is inside the accepted band.
        float ratio = (float) firstPair / (counts[2] + firstPair + counts[3]);
        if (!(ratio >= 0.7916667f && ratio <= 0.89285713f)) {
            return false;
        }
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int value : counts) {
            if (value > max) {
                max = value;
            }
            if (value < min) {
                min = value;
            }
        }
        // Counts of 1 and 10 fail here, since 10 is not below ten times 1.
        return max < 10 * min;
    }

    public static int findMatchingPattern(int[] array, int[][] reference) throws NotFoundException {
        for (int i = 0; i < reference.length; i++) {
            // Each reference is tried in order with a per-element variance cap of 0.45. The first
            // whose total variance is below 0.2 wins; if none does, NotFoundException is thrown.
            if (OneDReader.patternMatchVariance(array, reference[i], 0.45f) < 0.2f) {
                return i;
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }
}
