package com.telvetia.mt.core.base.gallery.image.loader;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;

import com.telvetia.mt.core.base.gallery.image.ImageUtils;
import com.telvetia.mt.core.base.gallery.image.data.ImageDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens image lists and stores images into files.
 */
public class ImageLoader {

	public static ImageDecoder makeImageList(ContentResolver cr, Uri uri, int sort) {
		return new ImageDecoder(cr, uri);
	}

	/**
	 * Writes bitmap as JPEG (or jpegData as given) to directory/filename. degree[0] receives the
	 * written file's EXIF rotation.
	 */
	public static void storeImage(String title, String directory, String filename, Bitmap source, byte[] jpegData, int[] degree) throws IOException {
		File dir = new File(directory);
		if (!dir.exists()) dir.mkdirs();
		File file = new File(dir, filename);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (source != null) {
				source.compress(Bitmap.CompressFormat.JPEG, 75, out);
				degree[0] = 0;
			} else {
				out.write(jpegData);
				int o = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				degree[0] = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
			}
		} finally {
			ImageUtils.closeSilently(out);
		}
	}
}
