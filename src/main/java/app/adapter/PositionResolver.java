/*
 * Declares one mapping from an int position to a boxed Integer result.
 */
package app.adapter;

public interface PositionResolver {
    Integer resolve(int position);
}
