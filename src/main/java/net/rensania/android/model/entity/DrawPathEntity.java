package net.rensania.android.model.entity;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.rensania.android.util.Const.PathActionType;

/**
 * 下絵のPathエンティティ
 *
 */
@SuppressLint("ParcelCreator")
public class DrawPathEntity extends EntityBase
{
	/**
	 * Serialized as "eraser" and false until setEraser is called.
	 */
	@SerializedName( "eraser" )
	private boolean isEraser = false;

	/**
	 * 色
	 */
	@SerializedName( "stroke_color" )
	private int strokeColor;

	/**
	 * 線の幅
	 */
	@SerializedName( "stroke_width" )
	private float strokeWidth;

	/**
	 * 下絵情報
	 */
	@SerializedName( "path" )
	private List< PathAction > paths;

	/**
	 * Starts with an empty action list, so addLine and addMove can be called on a new instance.
	 */
	public DrawPathEntity()
	{
		paths = new ArrayList< DrawPathEntity.PathAction >();
	}

	/**
	 * Lineアクション追加
	 *
	 * @param x x座標
	 * @param y y座標
	 */
	public void addLine( float x, float y )
	{
		paths.add( PathAction.createLine( x, y ) );
	}

	/**
	 * Moveアクション追加
	 *
	 * @param x x座標
	 * @param y y座標
	 */
	public void addMove( float x, float y )
	{
		paths.add( PathAction.createMove( x, y ) );
	}

	/**
	 * 下絵情報取得
	 *
	 * @return 下絵
	 */
	public List< PathAction > getPaths()
	{
		// Returns the live list, so changes made by the caller change this path.
		return paths;
	}

	/**
	 * 色取得
	 *
	 * @return 色
	 */
	public int getStrokeColor()
	{
		return strokeColor;
	}

	/**
	 * 線の幅取得
	 *
	 * @return 線の幅
	 */
	public float getStrokeWidth()
	{
		return strokeWidth;
	}

	/**
	 * 消しゴムかどうか
	 *
	 * @return 消しゴムの場合はtrue
	 */
	public boolean isEraser()
	{
		return isEraser;
	}

	/**
	 * 消しゴムフラグ設定
	 *
	 * @param isEraser 消しゴムの場合はtrue
	 */
	public void setEraser( boolean isEraser )
	{
		this.isEraser = isEraser;
	}

	/**
	 * 色設定
	 *
	 * @param strokeColor 色
	 */
	public void setStrokeColor( int strokeColor )
	{
		this.strokeColor = strokeColor;
	}

	/**
	 * 線の幅設定
	 *
	 * @param strokeWidth 線の幅
	 */
	public void setStrokeWidth( float strokeWidth )
	{
		this.strokeWidth = strokeWidth;
	}

	/**
	 * Pathアクション
	 *
	 */
	public static class PathAction implements Serializable
	{
		/**
		 * Private, so every action is built through createLine or createMove and always holds LINE
		 * or MOVE. Serializable is needed because EntityBase parcels the whole entity with
		 * writeSerializable, and that includes this list.
		 */
		private PathAction( PathActionType pathActionType, float x, float y )
		{
			this.pathActionType = pathActionType;
			this.x = x;
			this.y = y;
		}

		public static PathAction createLine( float x, float y )
		{
			return new PathAction( PathActionType.LINE, x, y );
		}

		public static PathAction createMove( float x, float y )
		{
			return new PathAction( PathActionType.MOVE, x, y );
		}

		@SerializedName( "pathType" )
		private final PathActionType pathActionType;

		@SerializedName( "x" )
		private final float x;

		@SerializedName( "y" )
		private final float y;

		/**
		 * x座標を取得
		 *
		 * @return x座標
		 */
		public float getX()
		{
			return x;
		}

		/**
		 * y座標を取得
		 *
		 * @return y座標
		 */
		public float getY()
		{
			return y;
		}

		/**
		 * lineかどうか
		 *
		 * @return lineの場合はtrue
		 */
		public boolean isLine()
		{
			// For an action built by a factory, exactly one of isLine and isMove is true.
			return pathActionType == PathActionType.LINE;
		}

		/**
		 * moveかどうか
		 *
		 * @return moveの場合はtrue
		 */
		public boolean isMove()
		{
			return pathActionType == PathActionType.MOVE;
		}
	}
}
