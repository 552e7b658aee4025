package app.resources;

/**
 * Attribute id array and the index of its single entry.
 */
public final class ResourceIds {
  /**
   * The only valid index into resourceIds, which holds one entry.
   */
  public static final int defaultValue = 0;

  public static final int[] resourceIds = {
    2130969567
  };
}
