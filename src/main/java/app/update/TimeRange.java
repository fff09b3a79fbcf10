/*
 * Holds a start and an end value as two mutable longs, with no check that start comes before end.
 */
package app.update;

public final class TimeRange {
  public long start;

  public long end;

  public TimeRange(long start, long end) {
    this.start = start;
    this.end = end;
  }
}
