/*
 * Holds an image URL, its cached file, a length and a size-over flag.
 */
package net.rensania.android.model.entity;

import java.io.File;

/**
 * イメージキャッシュエンティティ
 *
 */
public class ImageCache
{
	private String url;
	private File file;
	private long length;
	private boolean isSizeOver;
}
