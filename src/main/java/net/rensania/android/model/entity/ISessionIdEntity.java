package net.rensania.android.model.entity;

/**
 * セッションIDを持つエンティティのインターフェース.
 *
 */
public interface ISessionIdEntity
{
}
