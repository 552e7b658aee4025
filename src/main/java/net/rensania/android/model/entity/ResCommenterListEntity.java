/*
 * Maps board strings to commenter entries, holding at most one entry per board.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import net.rensania.android.util.AppUtil;

/**
 * レスコメンターリストエンティティ
 *
 */
public class ResCommenterListEntity extends EntityBase
{
	private static final String TAG = AppUtil.getSimpleClassName( ResCommenterListEntity.class );

	// コメンタ一覧
	@SerializedName( "commenter" )
	private Map< String, ResCommenterEntity > commenterMap;

	public ResCommenterListEntity()
	{
		commenterMap = new HashMap< String, ResCommenterEntity >();
	}

	/**
	 * コメンター追加
	 *
	 * @param commenter レスコメンター
	 */
	public void addCommenter( ResCommenterEntity commenter )
	{
		// The key comes from the commenter's own board field, so adding a second commenter for the
		// same board replaces the first.
		String key = commenter.getBoard();
		commenterMap.put( key, commenter );
	}

	/**
	 * コメンター取得
	 *
	 * @param boardName 板名
	 * @return レスコメンター
	 */
	public ResCommenterEntity getCommenter( String boardName )
	{
		// Returns null when no commenter has been stored for that board.
		return commenterMap.get( boardName );
	}
}
