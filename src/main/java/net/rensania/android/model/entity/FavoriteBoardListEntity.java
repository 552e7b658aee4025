/*
 * Keeps the favorite boards in a HashMap keyed by each board's screen name, so one board appears
 * at most once. Adding skips boards already present, removal deletes by screen name, and reading
 * sorts the entries with FavoriteBoardComparator before resolving each one through
 * BoardRepository.
 */
package net.rensania.android.model.entity;

import android.annotation.SuppressLint;

import comparator.FavoriteBoardComparator;

import data.repository.BoardRepository;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

/**
 * お気に入り板リストエンティティ
 *
 */
@SuppressLint("ParcelCreator")
public class FavoriteBoardListEntity extends EntityBase
{
	private static final String TAG = AppUtil.getSimpleClassName( FavoriteBoardListEntity.class );

	// お気に入り板
	@SerializedName( "fav_boards" )
	private Map< String, FavoriteBoardEntity > favList;

	public FavoriteBoardListEntity()
	{
		favList = new HashMap< String, FavoriteBoardEntity >();
	}

	/**
	 * お気に入り追加
	 *
	 * @param board 板
	 */
	public void addBoard( BoardEntity board )
	{
		// 既にお気に入りに登録されている場合は何もしない
		if( containsBoard( board ) )
		{
			Logger.info( "addOpenedBoard: existsOpenedBoard. " + board.getScreenName() );
			return;
		}

		// New entries get the current time and a sort value of 0 from the two-argument
		// FavoriteBoardEntity constructor.
		favList.put(
			board.getScreenName(),
			new FavoriteBoardEntity( new Date(), board )
		);
	}

	public void addBoardWithSort( BoardEntity board, int sort )
	{
		// 既にお気に入りに登録されている場合は何もしない
		if( containsBoard( board ) )
		{
			Logger.info( "addOpenedBoard: existsOpenedBoard. " + board.getScreenName() );
			return;
		}

		// Same as addBoard except that the caller chooses the sort value; an existing screen name
		// is still left untouched.
		favList.put(
			board.getScreenName(),
			new FavoriteBoardEntity( new Date(), board, sort )
		);
	}

	/**
	 * お気に入りに登録されているかどうか
	 *
	 * @param board 板
	 * @return 板が既に登録されている場合はtrue
	 */
	public boolean containsBoard( BoardEntity board )
	{
		if( board == null )
		{
			return false;
		}
		return favList.containsKey( board.getScreenName() );
	}

	/**
	 * 板一覧取得
	 *
	 * @return 板一覧
	 */
	public List< BoardEntity > getBoards()
	{
		// A HashMap has no order of its own, so the copied values are sorted by the comparator to
		// fix the order of the result.
		List< FavoriteBoardEntity > favoriteBoardList = new ArrayList< FavoriteBoardEntity >( favList.values() );
		Collections.sort( favoriteBoardList, new FavoriteBoardComparator() );

		List< BoardEntity > boardList = new ArrayList< BoardEntity >();
		for( FavoriteBoardEntity favboard : favoriteBoardList )
		{
			// Each board is fetched again from BoardRepository by screen name, so the list holds
			// the repository's board objects rather than the stored ones.
			boardList.add( BoardRepository.getInstance().getBoard( favboard.getBoard().getScreenName() ) );
		}

		return boardList;
	}

	/**
	 * お気に入り削除
	 *
	 * @param board 板
	 */
	public void removeBoard( BoardEntity board )
	{
		if( board == null )
		{
			Logger.warn( "removeOpenedBoard: board is null." );
			return;
		}

		favList.remove( board.getScreenName() );
	}
}
