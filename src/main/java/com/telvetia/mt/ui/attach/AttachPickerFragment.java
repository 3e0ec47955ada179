/*
 * Runs one attachment pick as a fragment with no visible UI, then finishes its host activity with
 * the chosen files. onCreateView calls loadArguments, which reads the requested AttachmentType and
 * hands it to dispatchPickType. That launches a picker, camera, recorder or system document screen
 * through startActivityForResult, each with its own request code. onActivityResult routes each
 * code to a handler that builds AttachFile entries in the shared attachList, or first sends an
 * image through the crop screen, whose result comes back on its own code. finishWithResult then
 * compares attachList with alreadySelectedList and returns both lists to the caller.
 */
package com.telvetia.mt.ui.attach;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.annotation.Nullable;

import com.telvetia.mt.app.IntentKeys2;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.base.gallery.image.loader.ImageLoader;
import com.telvetia.mt.core.base.gallery.image.data.ImageData;
import com.telvetia.mt.util.DeviceUtil;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StorageUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.mediabox.AudioRecorderActivity;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.activity.NormalFilePickActivity;
import com.vincent.filepicker.activity.VideoPickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.braritor.yucamera.CameraActivity;

/**
 * 첨부 파일 선택 fragment
 */
public class AttachPickerFragment extends BaseFragment {
    private static final String TAG = AttachPickerFragment.class.getSimpleName();

    /**
     * File extensions passed as the "Suffix" extra to NormalFilePickActivity, used only on the
     * pickDocument branch for SDK levels below 19.
     */
    private static final String[] DOC_SUFFIXES = { "pdf", "html", "htm", "hwp", "pptx", "ppt", "xls", "xlsx", "doc", "docx", "txt", "pps",
            "ppsx",
            "zip", "egg", "alz", "tar", "tbz", "tgz", "jar", "lzh", "cab", "lzr", "iso", "rar", "psd", "xlsm" };

    /**
     * Read from the "maxCount" argument (0 when absent) and passed as "MaxNumber" to the image and
     * video pickers; the document pickers ignore it.
     */
    private int maxCount;
    /**
     * Read from the "maxSize" argument and passed as "MaxFileSize" to the video and legacy
     * document pickers; the camera paths check DeviceUtil.getMaxAttachSize() instead.
     */
    private long maxSize;
    /**
     * URI handed to CropImageActivity through setData; handleCameraImageResult later reads its
     * path, so it must be set before a crop result arrives. addImageFiles sets it from a
     * MediaStore lookup, which may give null, and handleYuCameraResult sets it from FileProvider.
     */
    private Uri imageCaptureUri = null;
    /**
     * Collects every AttachFile built during this pick; finishWithResult sends it back as the
     * "list" extra, after removing paths the caller already holds.
     */
    private ArrayList<AttachFile> attachList = new ArrayList<>();
    /**
     * Paths the caller already holds, from the "alreadySelectedList" argument, or null when the
     * argument is missing. It is forwarded to the image and video pickers and compared in
     * finishWithResult.
     */
    private ArrayList<String> alreadySelectedList = null;
    private String imagePath;

    /**
     * Used by the camera handlers when isFileSizeValid rejects the captured file, so the caller
     * sees RESULT_CANCELED instead of an empty list.
     */
    private void finishWithCancel() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Returns false with a toast when the file is missing or longer than
     * DeviceUtil.getMaxAttachSize(). For example, with a 10 MB limit a 12 MB capture shows the
     * formatted limit, is deleted from disk and gives false, so callers must not reuse the file
     * after a false result.
     */
    private boolean isFileSizeValid(File file) {
        if (!file.exists()) {
            Toast.makeText(requireContext(), "file not found", Toast.LENGTH_SHORT).show();
            return false;
        } else if (file.length() > DeviceUtil.getMaxAttachSize()) {
            Toast.makeText(requireContext(),
                    String.format(getString(R.string.file_size_exceed), FileUtils2.formatSize(DeviceUtil.getMaxAttachSize())),
                    Toast.LENGTH_SHORT).show();
            // The oversized file is removed; the boolean returned by delete() is ignored.
            file.delete();
            return false;
        }
        return true;
    }

    /**
     * Decodes the image behind uri and writes it as a JPEG into the temp directory under the first
     * free name "<base>-<n>.jpg", then returns that path. It returns "" only when ImageLoader has
     * no data for the uri.
     */
    private String saveBitmapToFile(Uri uri) {
        String alreadyUserSelectedImagePath = "";

        ImageData imageData = ImageLoader.makeImageList(context.getContentResolver(), uri, 1).getImageForUri(uri);
        if (imageData != null) {
            Bitmap bitmap = imageData.fullSizeBitmap(1440, 16777216);
            File tempFile = new File(imageData.getDataPath());
            File destDir = new File(AppConfig.Defaults.StoragePaths.tempDir);
            String fileName = tempFile.getName();
            // strip the extension from the file name
            if (fileName.split("\\.").length > 1)
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            // Example: for "IMG_01.png" the loop tries "IMG_01-1.jpg", then "IMG_01-2.jpg" if the
            // first exists, and so on until a name is free; idx keeps the winning number for the
            // store call and the returned path.
            String dstFilePath = "";
            int idx = 0;
            do {
                idx++;
                dstFilePath = destDir.toString() + "/" + fileName + "-" + idx + ".jpg";
            } while (new File(dstFilePath).exists());
            int quality[] = new int[1];
            try {
                ImageLoader.storeImage(imageData.getTitle(), destDir.toString(), fileName + "-" + idx + ".jpg", bitmap, null, quality);
            } catch (Exception e) {
                // A failed write is only logged, so the caller still receives the computed path
                // even when nothing was written there.
                Logger.error(TAG, "store image fail, continue anyway", e);
            }
            alreadyUserSelectedImagePath = destDir.toString() + "/" + fileName + "-" + idx + ".jpg";
        }
        return alreadyUserSelectedImagePath;
    }

    /**
     * Finds the MediaStore image row whose _data column equals the given file path and returns its
     * content URI with _ID appended, or null when neither query matches.
     */
    @SuppressLint({ "Range", "NewApi" })
    private Uri getMediaIdFromPath(String path) {
        // The first query uses the path after URL-encoding, Uri.parse and getPath; the second uses
        // the path unchanged, so a match on either form of the path returns the row.
        Uri encodedUri;
        try {
            encodedUri = Uri.parse(URLEncoder.encode(path, StandardCharsets.UTF_8.toString()));
        } catch (Exception ignored) {
            // Fallback to the default-charset URLEncoder.encode when the UTF-8 call throws.
            encodedUri = Uri.parse(URLEncoder.encode(path));
        }
        String decodedPath = encodedUri.getPath();
        ContentResolver cr = context.getContentResolver();
        Cursor cr_cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[] { decodedPath }, null);
        if (cr_cursor.moveToNext()) {
            // The "Range" lint suppression covers this getColumnIndex call, which can return -1
            // when the column is absent.
            int id = cr_cursor.getInt(cr_cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            // The cursor is closed on each return path before the URI is handed back.
            cr_cursor.close();
            return uri;
        }
        cr_cursor.close();
        cr_cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[] { path }, null);
        if (cr_cursor.moveToNext()) {
            int id = cr_cursor.getInt(cr_cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cr_cursor.close();
            return uri;
        }
        cr_cursor.close();
        return null;
    }

    /**
     * Handles request codes 5123, 5124 and 5125 and builds at most one AttachFile. A null intent
     * finishes the activity without setting a result. Once the entry is built, a missing storage
     * permission or an empty path ends the pick with a toast; otherwise the single entry is
     * appended and returned.
     */
    private void handlePickedResult(int requestCode, Intent data) {
        if (data == null) {
            getActivity().finish();
            return;
        }

        AttachFile attachFile = null;
        if (requestCode == 5125) {
            // Audio recorder result: the file name extra is joined onto the audio directory, and
            // the size is read from disk, where File.length() gives 0 for a missing file.
            String fileName = data.getStringExtra("AUDIO_RECORD_FILE_NAME");

            attachFile = new AttachFile();
            attachFile.setContentType((short) 2);
            attachFile.setFilePath(AppConfig.Defaults.StoragePaths.audioDir + fileName);
            attachFile.setOriginFileName(fileName);
            attachFile.setFileSize("" + new File(attachFile.getFilePath()).length());
        } else if (requestCode == 5123) {
            // Video picker result: even when several videos come back, only the first one is
            // attached.
            ArrayList<VideoFile> resultList = data.getParcelableArrayListExtra("ResultPickVideo");
            if (resultList.size() > 0) {
                String filePath = resultList.get(0).getPath();

                attachFile = new AttachFile();

                attachFile.setContentType((short) 1);
                attachFile.setFilePath(filePath);
                attachFile.setOriginFileName(FileUtils2.getFileName(filePath));
                attachFile.setFileSize("" + resultList.get(0).getSize());
            }
        } else {
            // Remaining code (5124): the file is resolved from the intent's data URI through a
            // ContentResolver query for display name, path and size.
            Uri dataUri = data.getData(); // File Uri

            String[] proj = {
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.SIZE
            };

            // For a document URI the document ID is split on ":" and the second part is used as
            // _id in the video MediaStore table; for example "video:42" gives _id 42. An ID with
            // no colon throws on split[1], which the catch logs, leaving attachFile null.
            if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(this.context, dataUri)) {
                Cursor cursor = null;
                String docId = DocumentsContract.getDocumentId(dataUri);
                String[] split = docId.split(":");
                Uri mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String path;
                String realFileName;
                String fileSize;

                try {
                    cursor = this.context.getContentResolver().query(mediaUri, proj, "_id=?", new String[] { split[1] }, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndexOrThrow(proj[0]);
                        int dataColumn = cursor.getColumnIndexOrThrow(proj[1]);
                        int sizeColumn = cursor.getColumnIndexOrThrow(proj[2]);

                        // Each row replaces attachFile, so with several matching rows only the
                        // last one is kept.
                        do {
                            attachFile = new AttachFile();
                            attachFile.setContentType((short) 1);
                            path = cursor.getString(dataColumn);
                            attachFile.setFilePath(path);
                            realFileName = cursor.getString(idx);
                            attachFile.setOriginFileName(realFileName);
                            fileSize = "" + cursor.getLong(sizeColumn);
                            attachFile.setFileSize(fileSize);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    if (Logger.isDebugMode()) e.printStackTrace();
                    else Logger.info(TAG, e.getMessage());
                } finally {
                    if (cursor != null) cursor.close();
                }
            } else {
                String path;
                String realFileName;
                String fileSize;
                Cursor cursor = null;

                try {
                    // Non-document URIs are queried directly with the same projection.
                    cursor = this.context.getContentResolver().query(dataUri, proj, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int idx = cursor.getColumnIndexOrThrow(proj[0]);
                        int dataColumn = cursor.getColumnIndexOrThrow(proj[1]);
                        int sizeColumn = cursor.getColumnIndexOrThrow(proj[2]);

                        do {
                            attachFile = new AttachFile();
                            attachFile.setContentType((short) 1);
                            path = cursor.getString(dataColumn);
                            attachFile.setFilePath(path);
                            realFileName = cursor.getString(idx);
                            attachFile.setOriginFileName(realFileName);
                            fileSize = "" + cursor.getLong(sizeColumn);
                            attachFile.setFileSize(fileSize);
                        } while (cursor.moveToNext());
                    } else {
                        if ("file".equals(dataUri.getScheme())) {
                            if (!StringUtils2.isEmpty(dataUri.getPath())) {
                                path = dataUri.getPath();
                                realFileName = dataUri.getLastPathSegment();
                                attachFile = new AttachFile();
                                attachFile.setContentType((short) 1);
                                attachFile.setFilePath(path);
                                attachFile.setOriginFileName(realFileName);
                                fileSize = "" + new File(path).length();
                                attachFile.setFileSize(fileSize);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (Logger.isDebugMode()) e.printStackTrace();
                    else Logger.info(TAG, e.getMessage());
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        }

        // On SDK 30 and above the check is for read access, below it for write access; the check
        // runs after the entry is built, and failing it finishes the activity without a result.
        if (!hasPermission(Build.VERSION.SDK_INT >= 30 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(context, context.getString(R.string.message_toast_deny_permission), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        // Reached with a null entry when the intent matched nothing, a query threw, or the video
        // list was empty.
        if (attachFile == null || StringUtils2.isEmpty(attachFile.getFilePath())) {
            Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        Logger.debug(TAG, "ContentType : " + attachFile.getContentType());
        Logger.debug(TAG, "DownUrl : " + attachFile.getFilePath());
        Logger.debug(TAG, "OrgFileName : " + attachFile.getOriginFileName());

        attachList.add(attachFile);
        finishWithResult();
    }

    /**
     * Handles the legacy document picker (5126): each returned NormalFile becomes one content type
     * 3 entry and all of them are returned together. Unlike the other handlers, it checks
     * WRITE_EXTERNAL_STORAGE on every SDK level.
     */
    private void addDocumentFiles(Intent data) {
        AttachFile attachFile;

        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(context, context.getString(R.string.message_toast_deny_permission), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        ArrayList<NormalFile> list = data.getParcelableArrayListExtra("ResultPickFILE");

        for (NormalFile f : list) {
            String path = f.getPath();

            attachFile = new AttachFile();
            attachFile.setContentType((short) 3);
            attachFile.setFilePath(path);
            attachFile.setOriginFileName(FileUtils2.getFileName(path));
            attachFile.setFileSize("" + f.getSize());

            Logger.debug(TAG, "ContentType : " + attachFile.getContentType());
            Logger.debug(TAG, "DownUrl : " + attachFile.getFilePath());
            Logger.debug(TAG, "OrgFileName : " + attachFile.getOriginFileName());

            attachList.add(attachFile);
        }

        finishWithResult();
    }

    /**
     * Handles the image picker result (5121).
     */
    private void addImageFiles(Intent data) {
        AttachFile attachFile;
        ArrayList<ImageFile> resultList = data.getParcelableArrayListExtra("ResultPickImage");

        // Exactly one image goes through the crop screen and comes back on CROP_REQUEST_CODE. Two or more are
        // attached as they are. Zero finishes with an empty list.
        if (resultList.size() == 1) {
            String path = resultList.get(0).getPath();
            // The path is also sent as "ImgPath", so the crop screen receives both the path and a
            // MediaStore URI that is null when no row matches.
            imageCaptureUri = getMediaIdFromPath(path);
            // Crop Activity
            Intent cropIntent = new Intent(context, CropImageActivity.class);
            cropIntent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
            cropIntent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.talk_crop_send));
            cropIntent.putExtra("CROP_ACTIVITY_FROM_ALBUM", true);
            cropIntent.putExtra("ImgPath", path);
            cropIntent.setData(imageCaptureUri);
            startActivityForResult(cropIntent, IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE);
            return;
        }

        // Each image is stored with its own path as both file path and thumbnail, with the
        // picker's reported size.
        for (ImageFile f : resultList) {
            attachFile = new AttachFile();
            attachFile.setContentType((short) 0);
            attachFile.setFilePath(f.getPath());
            attachFile.setOriginFileName(FileUtils2.getFileName(f.getPath()));
            attachFile.setOriginThumb(f.getPath());
            attachFile.setFileSize("" + f.getSize());

            attachList.add(attachFile);
        }

        finishWithResult();
    }

    /**
     * Handles the system document picker (5129). URIs come from ClipData when several were chosen,
     * else from getData(). Each URI is stored as its string form, with the content type taken from
     * the display name by FileUtils2.getFileTypeCode. A URI whose query throws is skipped and the
     * loop goes on.
     */
    private void addOpenDocumentFiles(Intent data) {
        if (!hasPermission(Build.VERSION.SDK_INT >= 30 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(context, context.getString(R.string.message_toast_deny_permission), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            // ClipData takes priority; a single selection may arrive only through getData(), so
            // both sources are checked.
            for (int i = 0; i < clipData.getItemCount(); i++)
                uris.add(clipData.getItemAt(i).getUri());
        } else {
            if (data.getData() != null)
                uris.add(data.getData());
        }

        for (Uri uri : uris) {
            Logger.info(TAG, "ACTION_OPEN_DOCUMENT, uri : " + uri);

            String realFileName;
            Cursor cursor = null;
            AttachFile attachFile = null;

            try {
                String[] proj = {
                        MediaStore.Files.FileColumns.DISPLAY_NAME,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE
                };
                cursor = this.context.getContentResolver().query(uri, proj, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndexOrThrow(proj[0]);
                    // The result is not kept. A provider without the _data column gives -1 here,
                    // as the URI itself is stored below.
                    cursor.getColumnIndex(proj[1]);
                    int sizeColumn = cursor.getColumnIndexOrThrow(proj[2]);

                    do {
                        attachFile = new AttachFile();
                        attachFile.setContentType(FileUtils2.getFileTypeCode(cursor.getString(idx)));
                        attachFile.setFilePath(uri.toString());
                        realFileName = cursor.getString(idx);
                        attachFile.setOriginFileName(realFileName);
                        String fileSize = "" + cursor.getLong(sizeColumn);
                        attachFile.setFileSize(fileSize);
                    } while (cursor.moveToNext());
                } else {
                    if ("file".equals(uri.getScheme())) {
                        if (!StringUtils2.isEmpty(uri.getPath())) {
                            realFileName = uri.getLastPathSegment();
                            attachFile = new AttachFile();
                            attachFile.setContentType(FileUtils2.getFileTypeCode(realFileName));
                            attachFile.setFilePath(uri.toString());
                            attachFile.setOriginFileName(realFileName);
                            attachFile.setFileSize("0");
                        }
                    }
                }
                if (attachFile != null) {
                    // A disallowed extension ends the whole pick with a toast and no result set;
                    // entries already collected in earlier iterations are not returned.
                    if (!FileUtils2.isExtensionAllowed(getActivity(), attachFile.getOriginFileName())) {
                        Toast.makeText(getActivity(),
                                getString(R.string.not_allow_file_ext, FileUtils2.getExtension(attachFile.getOriginFileName())),
                                Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        return;
                    }
                    attachList.add(attachFile);
                }
            } catch (Exception e) {
                if (Logger.isDebugMode()) e.printStackTrace();
                else Logger.info(TAG, e.getMessage());
            } finally {
                if (cursor != null) cursor.close();
            }

        }

        // Runs even when no URI produced an entry, returning an empty list with RESULT_OK.
        finishWithResult();
    }

    /**
     * Handles request code 5122 by opening the crop screen with FROM_ALBUM false, passing
     * imagePath and the current imageCaptureUri; the crop result returns on CROP_REQUEST_CODE.
     */
    private void startCropActivityFromCamera(Intent data) {
        Intent cropIntent = new Intent(context, CropImageActivity.class);
        cropIntent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
        cropIntent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.talk_crop_send));
        cropIntent.putExtra("CROP_ACTIVITY_FROM_ALBUM", false);
        cropIntent.putExtra("ImgPath", imagePath);
        cropIntent.setData(imageCaptureUri);
        startActivityForResult(cropIntent, IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE);
    }

    /**
     * Handles every crop result. It first deletes the file at the path part of imageCaptureUri,
     * then attaches the cropped image named by the "image-path" extra. A null imageCaptureUri
     * throws here, and onActivityResult turns that into RESULT_CANCELED.
     */
    private void handleCameraImageResult(Intent data) {
        if (data == null) {
            Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        AttachFile attachFile;
        FileUtils2.deleteFile(imageCaptureUri.getPath());

        // A missing cropped path ends the pick with a failure toast and no result.
        final String imgFilepath = data.getStringExtra("image-path");
        if (imgFilepath == null) {
            Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        attachFile = new AttachFile();
        attachFile.setContentType((short) 0);
        attachFile.setFilePath(imgFilepath);
        attachFile.setOriginFileName(FileUtils2.getFileName(imgFilepath));
        attachFile.setOriginThumb(imgFilepath);
        // Size comes from the cropped file on disk, so a missing file records "0".
        attachFile.setFileSize("" + new File(imgFilepath).length());

        attachList.add(attachFile);
        finishWithResult();
    }

    /**
     * Handles the in-app camera photo (5130): checks the captured file against the attach size
     * limit, wraps it in a FileProvider URI under the "<package>.provider" authority, and sends it
     * to the crop screen.
     */
    private void handleYuCameraResult(Intent data) {
        final String imgFilepath = data.getStringExtra(("filePath"));
        if (!isFileSizeValid(new File(imgFilepath))) {
            finishWithCancel();
            return;
        }

        // 카메라로 촬영한 원본 이미지 Uri
        imageCaptureUri = FileProvider.getUriForFile(requireContext(), getActivity().getPackageName() + ".provider", new File(imgFilepath));
        Logger.info(TAG, "ATTACH_YU_CAMERA, filePath : " + imgFilepath + ", mImageCaptureUri : " + imageCaptureUri);

        // 사진을 가져와서 보여주는 Crop Activity 호출
        Intent cropIntent = new Intent(context, CropImageActivity.class);
        cropIntent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
        cropIntent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.talk_crop_send));
        cropIntent.putExtra("CROP_ACTIVITY_FROM_ALBUM", false);
        // Reads the same "filePath" extra again, so ImgPath equals imgFilepath.
        cropIntent.putExtra("ImgPath", data.getStringExtra("filePath"));
        cropIntent.setData(imageCaptureUri);
        startActivityForResult(cropIntent, IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE);
    }

    /**
     * Handles the in-app camera video (5131): the file is the "VIDEO_NAME" extra inside the
     * "filePath" directory. It is size-checked and attached directly with no crop step, using the
     * same path as its thumbnail.
     */
    private void handleCameraVideoResult(Intent data) {
        AttachFile attachFile;
        final String videoPath = new File(data.getStringExtra("filePath"), data.getStringExtra("VIDEO_NAME")).getAbsolutePath();
        if (!isFileSizeValid(new File(videoPath))) {
            finishWithCancel();
            return;
        }
        attachFile = new AttachFile();
        attachFile.setContentType((short) 1);
        attachFile.setFilePath(videoPath);
        attachFile.setOriginFileName(FileUtils2.getFileName(videoPath));
        attachFile.setOriginThumb(videoPath);
        // Only this path sets attachStatus on an entry.
        attachFile.attachStatus = TalkMessage.DownloadStatus.DELETE;

        attachList.add(attachFile);
        finishWithResult();
    }

    /**
     * Opens the recorder with no permission request first; its result comes back as code 5125 to
     * handlePickedResult, which then checks storage permission.
     */
    private void startAudioRecorder() {
        startActivityForResult(new Intent(context, AudioRecorderActivity.class), 5125);
    }

    /**
     * Asks for storage and camera permission together. On grant, checkMdmRegistration runs
     * launchCamera as its callback, opening CameraActivity in photo mode on code 5130. Denial does
     * nothing, so the host activity stays open, unlike the pick* methods, which finish on denial.
     */
    private void requestCameraImage() {
        requestMultiplePermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
                new BaseFragment.PermissionCallback() {
                    @Override
                    public void onDenied() { }

                    @Override
                    public void onGranted() {
                        checkMdmRegistration(false, this::launchCamera, true);
                    }

                    private void launchCamera() {
                        Intent cameraIntent = new Intent(requireContext(), CameraActivity.class);
                        // false : 사진 촬영, true : 동영상 촬영
                        cameraIntent.putExtra("mode", false);
                        startActivityForResult(cameraIntent, 5130);
                    }
                });
    }

    /**
     * Same flow as requestCameraImage, but with "mode" true and request code 5131, so the result
     * goes to handleCameraVideoResult.
     */
    private void requestCameraVideo() {
        requestMultiplePermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA },
                new BaseFragment.PermissionCallback() {
                    @Override
                    public void onDenied() { }

                    @Override
                    public void onGranted() {
                        checkMdmRegistration(false, this::launchCamera, true);
                    }

                    private void launchCamera() {
                        Intent cameraIntent = new Intent(requireContext(), CameraActivity.class);
                        cameraIntent.putExtra("mode", true);
                        startActivityForResult(cameraIntent, 5131);
                    }
                });
    }

    /**
     * Asks for read storage permission on SDK 30 and above, write permission below. On grant it
     * stops with a toast if storage is unavailable. SDK 19 and above opens the system document
     * picker with multiple selection and read grants on code 5129; older devices use
     * NormalFilePickActivity on code 5126.
     */
    private void pickDocument() {
        requestPermission(Build.VERSION.SDK_INT >= 30 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new BaseFragment.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        getActivity().finish();
                    }

                    @Override
                    public void onGranted() {
                        if (!StorageUtils.isStorageAvailable()) {
                            Toast.makeText(context, R.string.mass_storage_in_use, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                            return;
                        }

                        if (Build.VERSION.SDK_INT >= 19) {
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            startActivityForResult(intent, 5129);
                        } else {
                            Intent intent = new Intent(context, NormalFilePickActivity.class);
                            // The legacy picker is capped at a fixed 10 files rather than
                            // maxCount.
                            intent.putExtra("MaxNumber", 10);
                            intent.putExtra("Suffix", DOC_SUFFIXES);
                            intent.putExtra("isNeedFolderList", true);
                            intent.putExtra("MaxFileSize", maxSize);
                            startActivityForResult(intent, 5126);
                        }
                    }
                });
    }

    /**
     * Opens the image picker on code 5121 with maxCount and the already-selected paths, after the
     * same permission and storage checks as pickDocument.
     */
    private void pickImage() {
        requestPermission(Build.VERSION.SDK_INT >= 30 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new BaseFragment.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        getActivity().finish();
                    }

                    @Override
                    public void onGranted() {
                        if (!StorageUtils.isStorageAvailable()) {
                            Toast.makeText(context, R.string.mass_storage_in_use, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                            return;
                        }

                        Intent intent = new Intent(context, ImagePickActivity.class);
                        intent.putExtra("MaxNumber", maxCount);
                        intent.putExtra("isNeedFolderList", true);
                        intent.putExtra("alreadySelectedList", alreadySelectedList);
                        startActivityForResult(intent, 5121);
                    }
                });
    }

    /**
     * Opens the video picker on code 5123 with maxCount, maxSize and the already-selected paths;
     * the result is handled by handlePickedResult.
     */
    private void pickVideo() {
        requestPermission(Build.VERSION.SDK_INT >= 30 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new BaseFragment.PermissionCallback() {
                    @Override
                    public void onDenied() {
                        getActivity().finish();
                    }

                    @Override
                    public void onGranted() {
                        if (!StorageUtils.isStorageAvailable()) {
                            Toast.makeText(context, R.string.mass_storage_in_use, Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                            return;
                        }

                        Intent intent = new Intent(context, VideoPickActivity.class);
                        intent.putExtra("MaxNumber", maxCount);
                        intent.putExtra("isNeedFolderList", true);
                        intent.putExtra("MaxFileSize", maxSize);
                        intent.putExtra("alreadySelectedList", alreadySelectedList);
                        startActivityForResult(intent, 5123);
                    }
                });
    }

    /**
     * Maps the requested type to its launch method; types not listed here return with nothing
     * launched and the host activity left open.
     */
    private void dispatchPickType(AttachmentType type) {
        switch (type) {
            case IMAGE:
                // 파일 검색
                pickImage();
                break;
            case VIDEO:
                // 파일 검색
                pickVideo();
                break;
            case DOCUMENT:
                // 첨부파일 검색
                pickDocument();
                break;
            case CAMERA_IMAGE: {
                // 카메라 호출
                requestCameraImage();
                break;
            }
            case CAMERA_VIDEO: {
                // 동영상(카메라)
                long maxSizeMB = DeviceUtil.getMaxAttachSize() / 1024 / 1024;
                // The camera request runs in the dismiss listener, so it starts however the
                // message dialog is closed.
                dialogManager.showMessageWithDismissListener(
                        getString(R.string.video_limit, (float) maxSizeMB / 1024, (float) maxSizeMB / 102.4F), getString(R.string.confirm),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                requestCameraVideo();
                            }
                        });
                break;
            }
            case AUDIO_RECODING: {
                // 음성녹음
                startAudioRecorder();
                break;
            }
            default:
                return;
        }
    }

    /**
     * Builds the RESULT_OK intent. With a non-null alreadySelectedList, each held path that
     * reappears in attachList is removed from it, and each held path that does not reappear goes
     * to "deleteList". Example: held ["a","b"] and new ["b","c"] give list ["c"] and deleteList
     * ["a"]. Only the first matching entry per held path is removed.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if (alreadySelectedList != null && attachList != null) {
            ArrayList<String> deleteList = new ArrayList<>();
            for (String selectedPath : alreadySelectedList) {
                AttachFile selectedAttachFile = null;
                for (AttachFile attachfile : attachList) {
                    if (selectedPath.equals(attachfile.getFilePath())) {
                        selectedAttachFile = attachfile;
                        break;
                    }
                }
                if (selectedAttachFile != null) attachList.remove(selectedAttachFile);
                else deleteList.add(selectedPath);
            }
            intent.putParcelableArrayListExtra("list", attachList);
            intent.putStringArrayListExtra("deleteList", deleteList);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            intent.putParcelableArrayListExtra("list", attachList);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Any RESULT_CANCELED from a launched screen cancels the whole pick. Every other result code
     * is dispatched by request code, and an unmatched request code leaves the activity open with
     * no result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult call");

        if (resultCode == Activity.RESULT_CANCELED) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
            return;
        }

        // Every crop launch uses request code CROP_REQUEST_CODE, so album picks, the built-in camera and the
        // yu camera all come back through handleCameraImageResult. Any exception thrown by a
        // handler ends the picker with RESULT_CANCELED.
        try {
            if (requestCode == 5121) {
                addImageFiles(data);
            } else if (requestCode == IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE) {
                handleCameraImageResult(data);
            } else if (requestCode == 5126) {
                addDocumentFiles(data);
            } else if (requestCode == 5129) {
                addOpenDocumentFiles(data);
            } else if (requestCode == 5122) {
                startCropActivityFromCamera(data);
            } else if (requestCode == 5123 || requestCode == 5124
                    || requestCode == 5125) {
                handlePickedResult(requestCode, data);
            } else if (requestCode == 5130) {
                handleYuCameraResult(data);
            } else if (requestCode == 5131) {
                handleCameraVideoResult(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    /**
     * loadArguments launches the chosen flow right away; the empty LinearLayout is returned only
     * because a view is required.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadArguments();

        return new LinearLayout(requireContext());
    }

    /**
     * Reads the arguments, where getInt and getLong give 0 for missing keys. A null type finishes
     * the activity without setting a result; otherwise the pick starts immediately.
     */
    @Override
    protected void loadArguments() {
        Bundle bundle = getArguments();
        AttachmentType type = (AttachmentType) bundle.getSerializable("type");
        maxCount = bundle.getInt("maxCount");
        maxSize = bundle.getLong("maxSize");
        alreadySelectedList = bundle.getStringArrayList("alreadySelectedList");

        if (type == null) {
            getActivity().finish();
            return;
        }
        dispatchPickType(type);
    }
}
