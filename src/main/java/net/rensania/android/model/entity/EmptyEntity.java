package net.rensania.android.model.entity;

/**
 * 何もしない.
 */
public final class EmptyEntity {
}
