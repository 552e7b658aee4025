package net.rensania.android.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import net.rensania.android.api.imgur.ImageResponse;

/**
 * アップロードした画像の情報(imgurからのデータ+アプリで保存日)
 *
 */
public class UploadedImageEntity extends EntityBase {
	/**
	 * Stamped into every converted record as the API version of the stored shape.
	 */
	private static final int IMGUR_API_VERSION = 3;
	@SerializedName("api_version")
	private int version;
	@SerializedName("uploaded_date")
	private Date savedDate;

	// ImageResponseと同一

	@SerializedName("id")
	private String id;
	/**
	 * The title of the image
	 */
	@SerializedName("title")
	private String title;
	/**
	 * The description of the image
	 */
	@SerializedName("description")
	private String description;
	/**
	 * The mime-type of the image
	 */
	@SerializedName("type")
	private String type;
	/**
	 * If the image is animated
	 */
	@SerializedName("animated")
	private boolean animated;
	/**
	 * The width of the image
	 */
	@SerializedName("width")
	private int width;
	/**
	 * The height of the image
	 */
	@SerializedName("height")
	private int height;
	/**
	 * The Size of the image in bytes
	 */
	@SerializedName("size")
	private int size;
	/**
	 * The number of image views
	 */
	@SerializedName("views")
	private int views;
	/**
	 * Bandwidth consumed by the image in bytes
	 */
	@SerializedName("bandwidth")
	private int bandwidth;
	/**
	 * Deletehash
	 */
	@SerializedName("deletehash")
	private String deletehash;

	/**
	 * OPTIONAL, the account which the image belongs to
	 */
	@SerializedName("account_url")
	private String account_url;
	/**
	 * OPTIONAL, the current user's vote on the album
	 */
	@SerializedName("vote")
	private String vote;
	/**
	 * OPTIONAL, if the image has been favorited by the current user
	 */
	@SerializedName("favorite")
	private boolean favorite;
	/**
	 * OPTIONAL, Anonymous name if applicable
	 */
	@SerializedName("name")
	private String name;
	@SerializedName("link")
	private String link;

	/**
	 * Returns null for null input. savedDate is the time of this conversion, not a value from
	 * imgur.
	 */
	public static UploadedImageEntity fromUploadedImage(ImageResponse.UploadedImage src) {
		if (src == null) {
			return null;
		}
		UploadedImageEntity dest = new UploadedImageEntity();
		dest.version = IMGUR_API_VERSION;
		dest.savedDate = new Date();
		dest.id = src.id;
		dest.title = src.title;
		dest.description = src.description;
		dest.type = src.type;
		dest.animated = src.animated;
		dest.width = src.width;
		dest.height = src.height;
		dest.size = src.size;
		dest.views = src.views;
		dest.bandwidth = src.bandwidth;
		dest.vote = src.vote;
		dest.favorite = src.favorite;
		dest.account_url = src.account_url;

		dest.deletehash = src.deletehash;
		dest.name = src.name;
		dest.link = src.link;

		return dest;
	}

	public String getDeletehash() {
		return deletehash;
	}

	public String getLink() {
		return link;
	}

	public Date getSavedDate() {
		return savedDate;
	}

}
