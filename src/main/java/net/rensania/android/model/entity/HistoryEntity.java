/*
 * Records three histories, opened boards, opened threads and posted threads, each in a
 * LinkedHashMap whose insertion order runs from oldest to newest. Adding an item removes any
 * existing entry with the same key first, appends the new one with the current time, then trims
 * the map to 100 entries by dropping the oldest. The getters reverse that order so the newest item
 * comes first, and the update methods swap in a new object while keeping its place and original
 * time.
 */
package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

import data.repository.BoardRepository;

/**
 * 履歴エンティティ
 *
 */
public class HistoryEntity extends EntityBase
{
	private static final String TAG = AppUtil.getSimpleClassName( HistoryEntity.class );

	/**
	 * Maximum number of entries kept in each of the three maps; trimToLimit enforces it after
	 * every add.
	 */
	private static final int HISTORY_LIMIT_COUNT = 100;

	// 開いた板
	@SerializedName( "open_board" )
	private LinkedHashMap< String, HistoryItemEntity< BoardEntity > > openedBoardMap;

	// 開いたスレ
	@SerializedName( "open_thread" )
	private LinkedHashMap< String, HistoryItemEntity< SubjectEntity > > openedThreadMap;

	// たてたスレ
	@SerializedName( "posted_thread" )
	private LinkedHashMap< String, HistoryItemEntity< SubjectEntity > > postedThreadMap;

	public HistoryEntity()
	{
		openedBoardMap = new LinkedHashMap< String, HistoryItemEntity< BoardEntity > >();
		openedThreadMap = new LinkedHashMap< String, HistoryItemEntity< SubjectEntity > >();
		postedThreadMap = new LinkedHashMap< String, HistoryItemEntity< SubjectEntity > >();
	}

	/**
	 * 履歴をListに変換
	 *
	 * @param historyMap 履歴Map
	 * @return 履歴List
	 */
	private < T > List< T > toList( Map< String, HistoryItemEntity< T > > historyMap )
	{
		// Map values come out oldest first, so reversing the copy yields a newest-first list; the
		// items are the same objects held in the map.
		List< HistoryItemEntity< T > > list = new ArrayList< HistoryItemEntity< T > >( historyMap.values() );
		Collections.reverse( list );
		List< T > itemList = new ArrayList< T >();
		for( HistoryItemEntity< T > item : list )
		{
			itemList.add( item.getItem() );
		}

		return itemList;
	}

	/**
	 * 履歴を上限値に切り詰める
	 *
	 * @param map 履歴
	 */
	private < T > void trimToLimit( Map< String, HistoryItemEntity< T > > map )
	{
		// Drops the first keys in iteration order, which in these LinkedHashMaps are the oldest.
		// Example: 101 entries gives delCount 1 and removes the single oldest; at 100 or fewer,
		// nothing is removed.
		int delCount = map.size() - HISTORY_LIMIT_COUNT;
		if( delCount > 0 )
		{
			for( int i = 0; i < delCount; i++ )
			{
				map.remove( map.keySet().toArray()[ 0 ] );
			}
		}
	}

	public void removePostedThread( SubjectEntity thread )
	{
		if( thread == null )
		{
			Logger.warn( "removePostedThread: Thread is null." );
			return;
		}

		postedThreadMap.remove( thread.getKey() );
	}

	public void updateOpenedThread( SubjectEntity thread )
	{
		if( thread == null )
		{
			return;
		}

		HistoryItemEntity< SubjectEntity > oldEntity = openedThreadMap.get( thread.getKey() );

		if( oldEntity == null )
		{
			return;
		}

		// Reusing the old created time and putting under the same key keeps the entry's position,
		// since replacing a value in a LinkedHashMap does not change insertion order.
		HistoryItemEntity< SubjectEntity > entity = new HistoryItemEntity< SubjectEntity >( thread, oldEntity.getCreated() );

		openedThreadMap.put( thread.getKey(), entity );
	}

	/**
	 * たてたスレを更新
	 *
	 * @param thread スレ
	 */
	public void updatePostedThread( SubjectEntity thread )
	{
		if( thread == null )
		{
			return;
		}

		HistoryItemEntity< SubjectEntity > oldEntity = postedThreadMap.get( thread.getKey() );

		if( oldEntity == null )
		{
			return;
		}

		// As with opened threads, the original time and position are kept, and a thread not in the
		// posted history is ignored.
		HistoryItemEntity< SubjectEntity > entity = new HistoryItemEntity< SubjectEntity >( thread, oldEntity.getCreated() );

		postedThreadMap.put( thread.getKey(), entity );
	}

	/**
	 * 開いた板を追加する
	 *
	 * @param board 板
	 */
	public void addOpenedBoard( BoardEntity board )
	{
		// 既存の項目は一旦削除する
		if( containsOpenedBoard( board ) )
		{
			// Removal is needed because putting an existing key into a LinkedHashMap keeps its old
			// position; deleting first makes the re-opened board the newest entry.
			removeOpenedBoard( board );
		}

		openedBoardMap.put(
			board.getScreenName(),
			new HistoryItemEntity< BoardEntity >( board )
		);

		// Trimming after the put means the item just added, being last, is not the one dropped.
		trimToLimit( openedBoardMap );
	}

	/**
	 * 開いたスレを追加
	 * @param thread スレ
	 */
	public void addOpenedThread( SubjectEntity thread )
	{
		// 既存の項目は一旦削除する
		if( containsOpenedThread( thread ) )
		{
			removeOpenedThread( thread );
		}

		openedThreadMap.put(
			thread.getKey(),
			new HistoryItemEntity< SubjectEntity >( thread )
		);

		trimToLimit( openedThreadMap );
	}

	/**
	 * たてたスレを追加
	 * @param thread スレ
	 */
	public void addPostedThread( SubjectEntity thread )
	{
		// 既存の項目は一旦削除する
		if( containsPostedThread( thread ) )
		{
			removePostedThread( thread );
		}

		postedThreadMap.put(
			thread.getKey(),
			new HistoryItemEntity< SubjectEntity >( thread )
		);

		trimToLimit( postedThreadMap );
	}

	/**
	 * 板が既に存在するかチェック
	 *
	 * @param board 板
	 * @return 板が既に存在する場合はtrue
	 */
	public boolean containsOpenedBoard( BoardEntity board )
	{
		if( board == null )
		{
			return false;
		}

		return openedBoardMap.containsKey( board.getScreenName() );
	}

	/**
	 * スレが既に存在するかチェック
	 *
	 * @param thread スレ
	 * @return スレが既に存在する場合はtrue
	 */
	public boolean containsOpenedThread( SubjectEntity thread )
	{
		if( thread == null )
		{
			return false;
		}

		return openedThreadMap.containsKey( thread.getKey() );
	}

	/**
	 * たてたスレが既に存在するかチェック
	 *
	 * @param thread スレ
	 * @return たてたスレが既に存在する場合はtrue
	 */
	public boolean containsPostedThread( SubjectEntity thread )
	{
		if( thread == null )
		{
			return false;
		}

		return postedThreadMap.containsKey( thread.getKey() );
	}

	/**
	 * 開いた板一覧を取得
	 *
	 * @return 開いた板一覧
	 */
	public List< BoardEntity > getOpenedBoards()
	{
		List< BoardEntity > list = toList( openedBoardMap );

		// 名前の更新
		for( BoardEntity board : list )
		{
			// Each board's name is overwritten with the repository's current name; since the list
			// holds the stored objects, this also changes the names kept in the history map.
			board.setName( BoardRepository.getInstance().getBoard( board.getScreenName() ).getName() );
		}

		return list;
	}

	/**
	 * 開いたスレ一覧を取得
	 *
	 * @return 開いたスレ一覧
	 */
	public List< SubjectEntity > getOpenedThreads()
	{
		return toList( openedThreadMap );
	}

	/**
	 * 立てたスレ一覧を取得
	 *
	 * @return 立てたスレ一覧
	 */
	public List< SubjectEntity > getPostedThreads()
	{
		return toList( postedThreadMap );
	}

	/**
	 * 開いた板を削除する
	 *
	 * @param board 板
	 */
	public void removeOpenedBoard( BoardEntity board )
	{
		if( board == null )
		{
			Logger.warn( "removeOpenedBoard: board is null." );
			return;
		}

		openedBoardMap.remove( board.getScreenName() );
	}

	/**
	 * 開いたスレを削除
	 *
	 * @param thread スレ
	 */
	public void removeOpenedThread( SubjectEntity thread )
	{
		if( thread == null )
		{
			Logger.warn( "removeOpenedThread: Thread is null." );
			return;
		}

		openedThreadMap.remove( thread.getKey() );
	}
}
