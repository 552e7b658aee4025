/*
 * Keeps favorite threads in a LinkedHashMap keyed by thread key, so each key appears once and
 * insertion order is kept. addThread assigns falling sort values, getThreads orders entries with
 * FavoriteThreadComparator, and getThreadKeys returns keys in insertion order without sorting.
 * updateThread swaps in a fresh thread object while keeping its added time and sort value.
 */
package net.rensania.android.model.entity;

import comparator.FavoriteThreadComparator;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

/**
 * お気に入りスレリストエンティティ
 *
 */
public class FavoriteThreadListEntity extends EntityBase
{
	private static final String TAG = AppUtil.getSimpleClassName( FavoriteThreadListEntity.class );

	// スレ一覧
	@SerializedName( "fav_threads" )
	private Map< String, FavoriteThreadEntity > favList;

	public FavoriteThreadListEntity()
	{
		favList = new LinkedHashMap< String, FavoriteThreadEntity >();
	}

	public void addThread( SubjectEntity thread )
	{
		// 既にお気に入りに登録されている場合は何もしない
		if( containsThread( thread ) )
		{
			Logger.info( "add: existsOpenedBoard. " + thread.getKey() );
			return;
		}

		// The sort value is the negated entry count before insertion: with three favorites stored
		// the new one gets -3 and the next gets -4, so each later thread gets a lower value.
		int sortCount = 0;
		sortCount -= favList.size();
		favList.put(
			thread.getKey(),
			new FavoriteThreadEntity( new Date(), thread, sortCount )
		);
	}

	public void addThreadWithSort( SubjectEntity thread, int sort )
	{
		// 既にお気に入りに登録されている場合は何もしない
		if( containsThread( thread ) )
		{
			Logger.info( "add: existsOpenedBoard. " + thread.getKey() );
			return;
		}

		favList.put(
			thread.getKey(),
			new FavoriteThreadEntity( new Date(), thread, sort )
		);
	}

	public boolean containsThreadId( long threadId )
	{
		// Matches on the thread's numeric id rather than on the map key, so entries are scanned
		// one by one until one matches.
		for( Map.Entry< String, FavoriteThreadEntity > entry : favList.entrySet() )
		{
			if( entry.getValue().getThread().getId() == threadId )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * お気に入りに登録されているかどうか
	 *
	 * @param key スレキー
	 * @return お気に入りに登録済みの場合はtrue
	 */
	public boolean containsThreadKey( String key )
	{
		return favList.containsKey( key );
	}

	public boolean containsThread( SubjectEntity thread )
	{
		if( thread == null )
		{
			return false;
		}
		return containsThreadKey( thread.getKey() );
	}

	/**
	 * スレキー一覧取得
	 *
	 * @return スレキー一覧
	 */
	public List< String > getThreadKeys()
	{
		// No sorting here: the keys follow the map's insertion order, which updateThread changes
		// by moving an entry to the end.
		List< FavoriteThreadEntity > favoriteThreadList = new ArrayList< FavoriteThreadEntity >( favList.values() );

		List< String > list = new ArrayList< String >();
		for( FavoriteThreadEntity favthread : favoriteThreadList )
		{
			list.add( favthread.getThread().getKey() );
		}

		return list;
	}

	/**
	 * スレ一覧取得
	 *
	 * @return スレ一覧
	 */
	public List< SubjectEntity > getThreads()
	{
		List< FavoriteThreadEntity > favoriteThreadList = new LinkedList< FavoriteThreadEntity >( favList.values() );
		Collections.sort( favoriteThreadList, new FavoriteThreadComparator() );

		List< SubjectEntity > list = new ArrayList< SubjectEntity >();
		for( FavoriteThreadEntity favthread : favoriteThreadList )
		{
			list.add( favthread.getThread() );
		}

		return list;
	}

	public void removeThread( SubjectEntity thread )
	{
		if( thread == null )
		{
			Logger.warn( "remove: thread is null." );
			return;
		}

		favList.remove( thread.getKey() );
	}

	public void updateThread( SubjectEntity thread )
	{
		// Removing and re-putting moves the entry to the end of the insertion order; a thread that
		// is not already a favorite is left out.
		FavoriteThreadEntity oldEntity = favList.remove( thread.getKey() );

		if( oldEntity == null )
		{
			return;
		}

		FavoriteThreadEntity entity = new FavoriteThreadEntity( oldEntity.getCreated(), thread, oldEntity.getSort() );

		favList.put( thread.getKey(), entity );
	}
}
