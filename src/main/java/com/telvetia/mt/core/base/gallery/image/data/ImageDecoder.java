package com.telvetia.mt.core.base.gallery.image.data;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * The images of one source URI (a single image or a media folder).
 */
public class ImageDecoder {
	private final ContentResolver resolver;
	private final Uri baseUri;

	public ImageDecoder(ContentResolver resolver, Uri baseUri) {
		this.resolver = resolver;
		this.baseUri = baseUri;
	}

	/** The image for uri, or null when uri is null. */
	public ImageData getImageForUri(Uri uri) {
		return uri == null ? null : new ImageData(resolver, uri);
	}

	public void close() {
	}
}
