package com.telvetia.mt.core.base.gallery.image.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.telvetia.mt.core.base.gallery.image.ImageUtils;

import java.io.File;
import java.io.InputStream;

/**
 * One image of an {@link ImageDecoder}: its file path, title and decoded bitmap.
 */
public class ImageData {
	private final ContentResolver resolver;
	private final Uri uri;
	private String dataPath;

	public ImageData(ContentResolver resolver, Uri uri) {
		this.resolver = resolver;
		this.uri = uri;
	}

	/** The image's file path: the MediaStore _data column of a content URI, else the URI's path. */
	public String getDataPath() {
		if (dataPath != null) return dataPath;
		dataPath = uri.getPath();
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor c = null;
			try {
				c = resolver.query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (c != null && c.moveToFirst() && c.getString(0) != null) dataPath = c.getString(0);
			} catch (Exception ignored) {
				// no _data column: keep the URI's path
			} finally {
				if (c != null) c.close();
			}
		}
		return dataPath;
	}

	/** The file name without its extension. */
	public String getTitle() {
		String name = new File(getDataPath()).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Decodes the image, sub-sampled by a power of two so that its shorter side stays at least
	 * minSideLength and it has at most maxNumOfPixels pixels. Null when it can't be read.
	 */
	public Bitmap fullSizeBitmap(int minSideLength, int maxNumOfPixels) {
		InputStream in = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			ImageUtils.closeSilently(in);
			int sample = 1;
			if (opts.outWidth > 0 && opts.outHeight > 0) {
				while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= minSideLength
						|| (long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxNumOfPixels) sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			in = resolver.openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception | OutOfMemoryError e) {
			return null;
		} finally {
			ImageUtils.closeSilently(in);
		}
	}
}
