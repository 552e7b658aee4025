/*
 * Immutable pair of public final ints set once in the constructor; no range is checked.
 */
package view;

/**
 * Indent of a res row: its own level and the deepest level shown beside it (-1 when unknown).
 */
public class IndentSpec {
    public final int indent;
    public final int maxIndent;

    public IndentSpec(int indent, int maxIndent) {
        this.indent = indent;
        this.maxIndent = maxIndent;
    }
}
