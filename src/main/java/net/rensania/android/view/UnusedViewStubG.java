/*
 * Declares an empty final class with no members of its own.
 */
package net.rensania.android.view;

public final class UnusedViewStubG {
}
