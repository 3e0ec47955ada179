/*
 * Shows one attachment as a page of a media viewer, and downloads attachments into the app's
 * download directory. newInstance stores the item, the image loader settings and the listeners in
 * fields. onCreateView then uses the item's content type to build either a play/open panel for
 * video, audio and files, or an image that the loader fetches and then hands to a PhotoViewer for
 * gestures. startDownload packs its arguments into strings for FileDownloadTask. The task copies
 * the remote stream to disk on a background thread, then on the main thread reports a failure,
 * announces the saved file, or opens a document in a viewer app. Both paths use the dialogManager
 * and context that newInstance assigns, so a fragment must be built through newInstance first.
 */
package com.telvetia.mt.ui.mediabox;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.ui.mediabox.gesture.PhotoTapListener;
import com.telvetia.mt.ui.mediabox.gesture.PhotoViewer;
import com.wemeets.meettalk.yura.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

public class MediaBoxFragment extends BaseFragment {

	private static final String TAG = MediaBoxFragment.class.getSimpleName();

	private int position = 0;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions options;
	/**
	 * Passed to the PhotoViewer constructor, together with shouldShowBorder, once an image
	 * finishes loading.
	 */
	private boolean shouldKeepAspect = false;
	private boolean shouldShowBorder = true;

	/**
	 * Attached to the PhotoViewer only after a successful image load, so taps on a failed image do
	 * nothing through it.
	 */
	private PhotoTapListener imageClickListener;
	/**
	 * Shared by the video, audio and file panels; each panel tags its icon with the item so this
	 * listener can tell which attachment was tapped.
	 */
	private View.OnClickListener playButtonClickListener;

	private AttachFile item;

	/**
	 * Sets every field directly on the new instance; onCreateView reads item, imageLoader and
	 * options, and the download task reads dialogManager and context.
	 */
	public static MediaBoxFragment newInstance(final Context context, final AttachFile item, final int position,
			final ImageLoader imageLoader, final DisplayImageOptions options, final boolean shouldKeepAspect,
			final boolean shouldShowBorder, final PhotoTapListener imageClickListener, final View.OnClickListener playButtonClickListener) {
		final MediaBoxFragment fragment = new MediaBoxFragment();
		fragment.item = item;
		fragment.position = position;
		fragment.imageLoader = imageLoader;
		fragment.options = options;
		fragment.shouldKeepAspect = shouldKeepAspect;
		fragment.shouldShowBorder = shouldShowBorder;
		fragment.imageClickListener = imageClickListener;
		fragment.playButtonClickListener = playButtonClickListener;
		fragment.dialogManager = new DialogManager(context);
		fragment.context = context;
		return fragment;
	}

	/**
	 * AsyncTask takes a single parameter type, so the short type becomes a string here and
	 * doInBackground parses it back; the argument order is url, type, file name, forceOpen.
	 */
	public void startDownload(final String url, final short type, final String fileName, final String forceOpen) {
		final FileDownloadTask atask = new FileDownloadTask();
		atask.execute(url, type + "", fileName, forceOpen);
	}
	/**
	 * Runs the download with three stages: a progress dialog before it, the copy in the
	 * background, and result handling on the main thread driven by resultCode, mFileType and
	 * forceOpen.
	 */
	private class FileDownloadTask extends AsyncTask<String, String, String> {
		private static final int STATE_SUCCESS = 0;
		private static final int STATE_CONNECTION_FAIL = 1;
		private static final int STATE_STORAGE_FAIL = 2;
		/**
		 * Stays at STATE_SUCCESS unless a storage check or an exception changes it.
		 */
		int resultCode = 0;
		String mFileName = null;
		/**
		 * These defaults hold if an exception is thrown before they are parsed, but then
		 * resultCode is already a failure, so onPostExecute never reads them.
		 */
		short mFileType = 3;
		boolean forceOpen = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// A horizontal style is used so the percentages sent through onProgressUpdate appear
			// as a bar.
			dialogManager.showProgress(context.getResources().getString(R.string.msg_downloading),
					ProgressDialog.STYLE_HORIZONTAL);
		}

		@Override
		protected String doInBackground(final String... args) {
			try {
				String url = FileUtils2.identity(args[0]);
				mFileType = (short) StringUtils2.toInt(args[1]);
				forceOpen = StringUtils2.isTrue(args[3]);

				Logger.debug(TAG, "fileUrl : " + url);

				// getName keeps only the last path segment, so any folders in the given name are
				// dropped from the saved file.
				mFileName = new File(args[2]).getName();
				final String extension = FileUtils2.getExtension(mFileName);
				String name = FileUtils2.getFileName(mFileName);

				// Stays -1 if encoding fails, which keeps the shortening below from running.
				int rawNameLength = -1;
				try {
					rawNameLength = name.getBytes("UTF-8").length;
				} catch (final UnsupportedEncodingException e) {
					if (Logger.isDebugEnabled()) {
						e.printStackTrace();
					} else {
						Logger.error(TAG, e.getMessage());
					}
				}
				// Shorten the file name when its UTF-8 form is too long
				Logger.debug(TAG, "name 1. : " + name + ", rawNameLength = " + rawNameLength);
				// Example: a 250-character ASCII base name is 250 bytes, so it is cut to its first
				// 70 characters and the extension is added back, as in "abc…(70 chars).pdf".
				if (rawNameLength >= 200) {
					name = name.substring(0, 70);
					mFileName = name + "." + extension;
				}

				Logger.debug(TAG,
						"name 2. : " + name + ", len = " + name.length());

				URL fileUrl = new URL(url);
				URLConnection urlConnection = fileUrl.openConnection();
				urlConnection.connect();
				// getContentLength gives -1 when the server sends no length, which selects the
				// second copy loop below.
				long totalSize = urlConnection.getContentLength();
				// Either a failed directory creation or too little free space ends the task before
				// anything is written, and both map to the storage failure toast.
				if (!FileUtils2.makeDirectory(AppConfig.Defaults.StoragePaths.downloadDir)) {
					resultCode = STATE_STORAGE_FAIL;
					return null;

				} else if (AppInfo.hasEnoughSpace(totalSize) == false || AppInfo.getAvailableSpace() == -1) {
					resultCode = STATE_STORAGE_FAIL;
					return null;
				}

                long startPiont = 0;
                InputStream inputStream = new BufferedInputStream(fileUrl.openStream());
                // The target path is the download directory plus the file name; FileOutputStream
                // truncates any existing file with that name.
                OutputStream outputStream = new FileOutputStream(AppConfig.Defaults.StoragePaths.downloadDir + mFileName);

                final byte data[] = new byte[1024];

                long total = startPiont;
                int count = -1;

                // Reads until the byte count reaches the advertised size; for example, with 4096
                // bytes and 1024-byte reads, the progress after the first read is 1024*100/4096 =
                // 25.
                if (totalSize > -1) {// Normal download
                    while (totalSize > total) {
                        count = inputStream.read(data);
                        total += count;
                        publishProgress(((int) (total * 100 / totalSize)) + "");
                        outputStream.write(data, 0, count);
                    }
                } else if (totalSize == -1) {// Unknown content length
                    // Without a known size, the loop runs until the stream reports end of data.
                    while ((count = inputStream.read(data)) != -1) {
                        total += count;
                        publishProgress(((int) (total * 100 / totalSize)) + "");
                        outputStream.write(data, 0, count);
                    }
                    // total/total yields 100, so the bar ends full once the stream is exhausted.
                    publishProgress(((int) (total * 100 / total)) + "");
                }

				outputStream.flush();
				outputStream.close();
				inputStream.close();
			} catch (final Exception e) {
				// Any exception, including a malformed URL or a write error, is reported as a
				// connection failure.
				resultCode = STATE_CONNECTION_FAIL;
				if (Logger.isDebugEnabled()) {
					e.printStackTrace();
				} else {
					Logger.error(TAG, e.getMessage());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String unused) {
			// Failures take precedence; on success, the remaining branches decide between
			// announcing the file and opening it.
			if (resultCode == STATE_STORAGE_FAIL) {
				Toast.makeText(context, R.string.download_fail_storage, Toast.LENGTH_SHORT).show();

			} else if (resultCode == STATE_CONNECTION_FAIL) {
				Toast.makeText(context, R.string.connection_fail, Toast.LENGTH_SHORT).show();

			} else if (((3 != mFileType) && (4 != mFileType)) || forceOpen) {
				// Reached for non-document types, or for any type when forceOpen is true; the scan
				// broadcast asks the media scanner to index the saved file.
				context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri
						.parse("file://" + AppConfig.Defaults.StoragePaths.downloadDir + mFileName)));

				final String type;
				// Types 0, 1 and 2 and the two document types each get their own dialog title; any
				// other value gets an empty title.
				if (mFileType == 0) {
					type = context.getResources().getString(R.string.download_image);
				} else if (1 == mFileType) {
					type = context.getResources().getString(R.string.download_movie);
				} else if (2 == mFileType) {
					type = context.getResources().getString(R.string.download_audio);
				} else if ((3 == mFileType) || (4 == mFileType)) {
					type = context.getResources().getString(R.string.download_doc);
				} else {
					type = "";
				}

				// The finish message is a format string that receives the download directory.
				final String message = String.format(
						context.getResources().getString(R.string.download_finish), AppConfig.Defaults.StoragePaths.downloadDir);
				dialogManager.showMessage(type, message);
			} else {
				// Only document types (3 or 4) with forceOpen false get here; the file is handed
				// to whatever app handles ACTION_VIEW for its MIME type.
				try {
					Logger.debug(TAG, "mFileName : " + mFileName);
					final Intent fileIntent = new Intent(Intent.ACTION_VIEW);
					String contentType = "application/unknown";

					// Pick the MIME type from the file extension
					String extension = FileUtils2.getExtension(mFileName);
					extension = extension.toUpperCase();
					// The extension is upper-cased first so the match ignores case; extensions not
					// listed keep "application/unknown".
					if ("PDF".equals(extension)) {
						contentType = "application/pdf";

					} else if ("PPT".equals(extension) || "PPTX".equals(extension)) {
						contentType = "application/vnd.ms-powerpoint";

					} else if ("DOC".equals(extension) || "DOCX".equals(extension)) {
						contentType = "application/msword";

					} else if ("XLS".equals(extension) || "XLSX".equals(extension)) {
						contentType = "application/vnd.ms-excel";

					} else if ("HWP".equals(extension)) {
						contentType = "application/x-hwp";

					} else if ("TXT".equals(extension)) {
						contentType = "text/plain";

					} else if ("HTML".equals(extension)) {
						contentType = "text/html";
					} 

					Logger.debug(TAG, "mimeType : " + contentType);

					fileIntent.setDataAndType(Uri.parse("file://" + AppConfig.Defaults.StoragePaths.downloadDir + mFileName), contentType);
					// Throws ActivityNotFoundException when no installed app accepts the intent,
					// which leads to the prompt below.
					context.startActivity(fileIntent);

				} catch (final ActivityNotFoundException e) {
					 Logger.error(TAG, "NOT FOUND FileViewer!!!");

					// The first button's listener opens the app store's listing page, and the
					// second button's listener does nothing, so that button only closes the
					// dialog.
					dialogManager.showThreeButtonConfirm(context.getResources().getString(R.string.doc_app_locate),
							new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(final DialogInterface arg0) {
									try {
										final String marketUrl = "https://play.google.com/store/apps";
										final Uri marketUri = Uri.parse(marketUrl);
										final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
										context.startActivity(marketIntent);
									} catch (final Exception e) {
										Logger.error(TAG, e.getMessage());
									}
								}
							}, context.getResources().getString(R.string.locate), new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(final DialogInterface arg0) {
								}
							}, context.getResources().getString(R.string.close));
				} catch (final Exception e) {
					Logger.error(TAG, e.getMessage());
				}
			}

			// Resets the bar to zero before the dialog is dismissed.
			publishProgress("0");

			dialogManager.dismissProgress();
		}

		@Override
		protected void onProgressUpdate(final String... progress) {
			// Progress arrives as strings because AsyncTask's progress type is String; it is
			// parsed back to an int percentage.
			dialogManager.setProgress(Integer.parseInt(progress[0]));
		}
	}


	@Override
	protected void initViews() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflator, final ViewGroup parent, final Bundle bundle) {

		final View view = inflator.inflate(R.layout.mediabox_view_item, parent, false);
		final LinearLayout ll = (LinearLayout) view.findViewById(R.id.content_view_layout);
		final LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.content_textview_layout);
		final ImageView iv = (ImageView) view.findViewById(R.id.content_view_image);
		final LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.content_textview_name_layout);
		final TextView text = (TextView) view.findViewById(R.id.content_textview_name);
		final ImageView imgView = (ImageView) view.findViewById(R.id.imgview);
		final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);

		// The content type picks one of four layouts: 1 for video, 2 for audio, 3 or 4 for a file,
		// and anything else for an image.
		final boolean isVideo = (1 == item.getContentType());
		final boolean isAudio = (2 == item.getContentType());
		final boolean isFile = ((3 == item.getContentType()) || (4 == item
				.getContentType()));
		if (isVideo) { // movie

			progress.setVisibility(View.GONE);
			imgView.setVisibility(View.GONE);

			ll.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);

			// When the sub-type equals 40, the original file name is shown; otherwise, the name
			// row is hidden and the text area's padding is removed.
			if (item.getMessageSubType() == 40) {
				nameLayout.setVisibility(View.VISIBLE);
				text.setText(item.getOriginFileName());
			} else {
				nameLayout.setVisibility(View.GONE);
				textLayout.setPadding(0, 0, 0, 0);
			}
			ll.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));

			iv.setImageResource(R.drawable.btn_play_video_selector);
			iv.setOnClickListener(playButtonClickListener);
			// The tag carries the item to playButtonClickListener, which is shared by all pages.
			iv.setTag(item);
		} else if (isAudio) {

				progress.setVisibility(View.GONE);
				imgView.setVisibility(View.GONE);

				ll.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.VISIBLE);
	
				if (item.getMessageSubType() == 40) {
					nameLayout.setVisibility(View.VISIBLE);
					text.setText(item.getOriginFileName());
				} else {
					nameLayout.setVisibility(View.GONE);
					textLayout.setPadding(0, 0, 0, 0);
				}
				ll.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
	
				iv.setImageResource(R.drawable.btn_play_sound_selector);
				iv.setOnClickListener(playButtonClickListener);
				iv.setTag(item);
			} else if (isFile) {
			progress.setVisibility(View.GONE);
			imgView.setVisibility(View.GONE);

			ll.setVisibility(View.VISIBLE);
			textLayout.setVisibility(View.VISIBLE);
			nameLayout.setVisibility(View.VISIBLE);

			String track = item.getOriginFileName();
			String extension = FileUtils2.getExtension(track);
			// Upper-casing gives the color and icon helpers a case-independent key.
			extension = extension.toUpperCase();

			text.setText(track);
			ll.setBackgroundColor(FileUtils2.getFileTypeColor(context, extension));
			iv.setImageResource(FileUtils2.getAttachButtonIcon(context, extension));
			iv.setOnClickListener(playButtonClickListener);
			iv.setTag(item);
		} else {

				imgView.setVisibility(View.VISIBLE);
				ll.setVisibility(View.GONE);

				// The progress spinner shows while the image loads and is hidden on both
				// completion and failure.
				imageLoader.displayImage(item.getFilePath(), imgView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						String message = null;

						// Fail types not listed leave message as null before it is logged.
						switch (failReason.getType()) {
							case IO_ERROR: message = "Input/Output error"; break;
							case DECODING_ERROR: message = "Image can't be decoded"; break;
							case NETWORK_DENIED: message = "Downloads are denied"; break;
							case OUT_OF_MEMORY: message = "Out Of Memory error"; break;
							case UNKNOWN: message = "Unknown error"; break;
						}
						Logger.error(TAG, message);

						// On failure, the image is swapped for the same panel the media types use,
						// with an error icon and a placeholder text.
						imgView.setVisibility(View.GONE);
						ll.setVisibility(View.VISIBLE);
						textLayout.setVisibility(View.VISIBLE);
						ll.setBackgroundColor(ContextCompat.getColor(context, R.color.RGB_FF6A6F77));
						iv.setImageResource(R.drawable.img_error_image);
						nameLayout.setVisibility(View.VISIBLE);
						text.setText(R.string.organization_profile_img_nothing);

						progress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						progress.setVisibility(View.GONE);

						// Gesture handling is attached only after the bitmap is in the view, and
						// the tap listener is set before init.
						PhotoViewer veiwer = new PhotoViewer(imgView, shouldKeepAspect, shouldShowBorder);
						veiwer.setTapListener(imageClickListener);
						veiwer.init();
					}
				});
			}

			return view;

		}

}
