package net.rensania.android.model.entity;

/**
 * 下書き(新しいスレ立て)のエンティティ
 *
 */
public class DraftNewThreadEntity extends EntityBase
{
	// 名前
	private String name;

	// メール
	private String email;

	// タイトル
	private String title;

	// 本文
	private String content;

	// 投稿先板
	private BoardEntity board;
}
