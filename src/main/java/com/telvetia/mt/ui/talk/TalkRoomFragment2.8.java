package com.telvetia.mt.ui.talk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.core.util.FileUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.core.util.StringUtils;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.ui.component.EmoticonStickerTabView;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.talk.adapter.ConversationAdapter;
import com.telvetia.mt.ui.talk.adapter.EmoticonGridAdapter;
import com.telvetia.mt.utils.FileUtils2;
import com.vincent.filepicker.filter.entity.ImageFile;
import com.vincent.filepicker.filter.entity.NormalFile;
import com.vincent.filepicker.filter.entity.VideoFile;
import com.wemeets.meettalk.yura.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds the result handling for the room-name screen, attachment pickers, camera, video and audio
 * recorders and the crop screen; each attachment is sent with 20 as the first argument to
 * sendMessage or sendMessageList.
 */
@SuppressLint("HandlerLeak")
public class TalkRoomFragment2 extends TalkRoomFragment
        implements
            ViewTreeObserver.OnGlobalLayoutListener,
            EmoticonStickerTabView.OnTabSelectedListener,
            EmoticonGridAdapter.ItemClickListener,
            View.OnTouchListener,
            View.OnClickListener,
            AdapterView.OnItemClickListener,
            ViewPager.j_2,
            View.OnKeyListener {
    static final String TAG116 = TalkRoomFragment2.class.getSimpleName();
    TalkMessage attachManager;
    /**
     * Passed to the crop screen as "ImgPath" on both the 5122 and the single-image 5121 paths.
     */
    private String currentText;
    private TextView titleText;
    String customTitle;
    private TextView initRoomTitle;
    private ConversationAdapter.RowRenderedListener scrollListener;
    private LinearLayout noticeLayout;
    private ImageView emoticonButton2;
    private boolean emoticonVisible;

    /**
     * Holds the image handed to the crop screen. It stays set across the round trip, so the 12289
     * result can delete that source once cropping succeeds.
     */
    private Uri cameraImageUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.info(TAG116, "onActivityResult()" + requestCode);

        // Not exclusive with the chain below. 4865 also enters the inner branch but matches none
        // of its codes.
        if (requestCode == 4865 && resultCode == Activity.RESULT_OK) {
            customTitle = data.getStringExtra("ROOM_NAME");
            titleText.setText(customTitle);
            initRoomTitle.setText(customTitle);
        }

        if (requestCode == 5132) {
            if (data == null) {
                return;
            }
            ArrayList<AttachFile> list = data.getParcelableArrayListExtra("list");
            if (list == null || list.size() == 0) {
                return;
            }
            // Only the first entry is sent, even if the list holds more.
            sendMessage(20, null, list.get(0));
        } else if (requestCode == 5130) {
            // Runs before the data check, so it also happens when the camera is cancelled.
            checkMdmStatus(true, null);
            if (data == null || !data.hasExtra("filePath")) {
                return;
            }
            String imgPath = data.getStringExtra("filePath");
            // The authority must be the package name plus ".provider", matching the FileProvider
            // declaration. getUriForFile throws IllegalArgumentException for a path the provider
            // does not cover.
            cameraImageUri = FileProvider.getUriForFile(requireContext(), getActivity().getPackageName() + ".provider",
                    new File(imgPath));
            Logger.debug(TAG116, "ATTACH_YU_CAMERA, filePath : " + imgPath + ", mImageCaptureUri : " + cameraImageUri);
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
            intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.talk_crop_send));
            // Always false in this branch, so the crop screen treats the image as a camera shot.
            intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121);
            intent.putExtra("ImgPath", data.getStringExtra("filePath"));
            intent.putExtra("ROOM_INFO", roomInfo);
            intent.setData(cameraImageUri);

            // The cropped result returns under 12289.
            startActivityForResult(intent, 12289);
        }
        else if (requestCode == 5131) {
            checkMdmStatus(true, null);
            if (data == null || !data.hasExtra("filePath")) {
                return;
            }

            String filePath = data.getStringExtra("filePath");
            String fileName = data.getStringExtra("VIDEO_NAME");
            // "filePath" is used as the directory and "VIDEO_NAME" as the file name inside it.
            File newFile = new File(filePath, fileName);
            String recordedVideoFileName = newFile.getAbsolutePath();

            AttachFile attachFile = new AttachFile();
            attachFile.setContentType((short) 1);
            attachFile.setFilePath(recordedVideoFileName);
            attachFile.setOriginFileName(FileUtils.getFileName(recordedVideoFileName));
            attachFile.setOriginThumb(recordedVideoFileName);
            attachFile.attachStatus = TalkMessage.DownloadStatus.DELETE;

            sendMessage(20, null, attachFile);
        }
        else if (requestCode != 5123 && requestCode != 5124 && requestCode != 5125) {
            if (requestCode == 5129 && resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    List<Uri> pickList = new ArrayList<>();

                    // A multi-select returns ClipData and a single pick returns getData. ClipData
                    // wins when both are present.
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            pickList.add(clipData.getItemAt(i).getUri());
                        }
                    } else if (data.getData() != null) {
                        pickList.add(data.getData());
                    }

                    List<AttachFile> fileList = new ArrayList<>();
                    for (Uri uri : pickList) {
                        Logger.debug(TAG116, "ACTION_OPEN_DOCUMENT, uri : " + uri);
                        Cursor cursor = null;
                        try {
                            String[] proj = {
                                    MediaStore.Images.Media.DISPLAY_NAME,
                                    MediaStore.Images.Media.DATA,
                                    MediaStore.Images.Media.SIZE
                            };

                            cursor = context.getContentResolver().query(uri, proj, null, null, null);

                            AttachFile fileAttachFile = null;

                            // Each row overwrites fileAttachFile, so one attachment per URI is
                            // kept, taken from the last row.
                            if (cursor != null && cursor.moveToFirst()) {
                                int column_name = cursor.getColumnIndexOrThrow(proj[0]);
                                cursor.getColumnIndexOrThrow(proj[1]);
                                do {
                                    fileAttachFile = new AttachFile();
                                    fileAttachFile.setContentType(FileUtils2.getFileTypeCode(cursor.getString(column_name)));
                                    // The URI string is stored as the file path, not a filesystem
                                    // path.
                                    fileAttachFile.setFilePath(uri.toString());
                                    fileAttachFile.setOriginFileName(cursor.getString(column_name));
                                } while (cursor.moveToNext());
                            } else if ("file".equals(uri.getScheme()) && !StringUtils.isEmpty(uri.getPath())) {
                                String filename = uri.getLastPathSegment();
                                fileAttachFile = new AttachFile();
                                fileAttachFile.setContentType(FileUtils2.getFileTypeCode(filename));
                                fileAttachFile.setFilePath(uri.toString());
                                fileAttachFile.setOriginFileName(filename);
                            }
                            if (fileAttachFile != null) {
                                // One disallowed extension stops the whole batch. The return skips
                                // sendMessageList, so files accepted earlier are not sent either.
                                if (!FileUtils2.isExtensionAllowed(getActivity(), fileAttachFile.getOriginFileName())) {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.not_allow_file_ext,
                                                    FileUtils.getExtension((fileAttachFile.getOriginFileName()))),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                    return;
                                }
                                fileList.add(fileAttachFile);
                            }
                        } catch (Exception e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.debug(TAG116, e.getMessage());
                            }
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    }

                    // When nothing resolved, nothing is sent; the empty list is only logged.
                    if (fileList.size() > 0) {
                        sendMessageList(20, null, fileList);
                    } else {
                        Logger.debug(TAG116, "ACTION_OPEN_DOCUMENT, list : " + fileList);
                    }
                }
            }
            else if (requestCode == 5126) {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<NormalFile> pickList = data.getParcelableArrayListExtra("ResultPickFILE");
                    List<AttachFile> fileList = new ArrayList<>();
                    for (int i = 0; i < pickList.size(); i++) {
                        String path = pickList.get(i).getPath();
                        AttachFile fileAttachFile = new AttachFile();
                        fileAttachFile.setContentType((short) 3);
                        fileAttachFile.setFilePath(path);
                        fileAttachFile.setOriginFileName(FileUtils.getFileName(path));
                        fileAttachFile.setLocalPath(path);
                        Logger.info(TAG116, "ContentType : " + fileAttachFile.getContentType());
                        Logger.info(TAG116, "DownUrl : " + fileAttachFile.getFilePath());
                        Logger.info(TAG116, "OrgFileName : " + fileAttachFile.getOriginFileName());
                        // The file is added before the check, but a rejection returns, so the
                        // whole list is dropped.
                        fileList.add(fileAttachFile);
                        if (!FileUtils2.isExtensionAllowed(getActivity(), fileAttachFile.getOriginFileName())) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.not_allow_file_ext,
                                            FileUtils.getExtension((fileAttachFile.getFileName()))),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    sendMessageList(20, null, fileList);
                }
            }
            else if (requestCode == 5122) {
                if (resultCode == Activity.RESULT_OK) {
                    // The result data is not read. The crop screen gets cameraImageUri and
                    // currentText as they stand in the fields.
                    Intent intent = new Intent(context, CropImageActivity.class);
                    intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
                    intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.talk_crop_send));
                    // Always false here. This branch is 5122, not 5121.
                    intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121);
                    intent.putExtra("ImgPath", currentText);
                    intent.putExtra("ROOM_INFO", roomInfo);
                    intent.setData(cameraImageUri);

                    startActivityForResult(intent, 12289);
                }
            }
            else if (requestCode == 12289) {
                if (resultCode == Activity.RESULT_OK) {

                    if (data == null) {
                        Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The source is deleted before "image-path" is checked. A missing cropped path
                    // still leaves the source gone.
                    FileUtils.deleteFile(cameraImageUri.getPath());

                    String corpImgPath = data.getStringExtra("image-path");
                    if (corpImgPath == null) {
                        Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    AttachFile attachFile = new AttachFile();
                    attachFile.setContentType((short) 0);
                    attachFile.setFilePath(corpImgPath);
                    attachFile.setOriginFileName(FileUtils.getFileName(corpImgPath));
                    attachFile.setOriginThumb(corpImgPath);
                    attachFile.attachStatus = TalkMessage.DownloadStatus.DELETE;

                    sendMessage(20, null, attachFile);
                }
            }
            else if (requestCode == 5121) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<ImageFile> pickList = data.getParcelableArrayListExtra("ResultPickImage");
                    // A single picked image goes through the crop screen first
                    if (pickList.size() == 1) {
                        // Set before the extension check, so a rejected pick still replaces
                        // cameraImageUri.
                        cameraImageUri = findImageUri(pickList.get(0).getPath());
                        if (!FileUtils2.isExtensionAllowed(getActivity(), pickList.get(0).getPath())) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.not_allow_file_ext, FileUtils.getExtension((pickList.get(0).getPath()))),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        Intent intent = new Intent(context, CropImageActivity.class);
                        intent.putExtra("CROP_ACTIVITY_TITLE", context.getResources().getString(R.string.img_crop_title));
                        intent.putExtra("CROP_ACTIVITY_BUTTON", context.getResources().getString(R.string.talk_crop_send));
                        // Always true here, which tells the crop screen the image came from the
                        // album.
                        intent.putExtra("CROP_ACTIVITY_FROM_ALBUM", requestCode == 5121);
                        intent.putExtra("ImgPath", currentText);
                        intent.putExtra("ROOM_INFO", roomInfo);
                        intent.setData(cameraImageUri);

                        startActivityForResult(intent, 12289);
                        return;
                    }

                    List<AttachFile> imgList = new ArrayList<>();

                    AttachFile imgAttachFile;
                    for (int i = 0; i < pickList.size(); i++) {
                        // With several images, nothing goes through cropping. Each one is copied
                        // by saveImageFromUri, and the copy's path is what is sent.
                        String path = saveImageFromUri(findImageUri(pickList.get(i).getPath()));

                        imgAttachFile = new AttachFile();
                        imgAttachFile.setContentType((short) 0);
                        imgAttachFile.setFilePath(path);
                        imgAttachFile.setOriginFileName(FileUtils.getFileName(path));
                        imgAttachFile.setOriginThumb(path);

                        imgList.add(imgAttachFile);
                        // Same rule as above: one disallowed image drops the whole list.
                        if (!FileUtils2.isExtensionAllowed(getActivity(), imgAttachFile.getOriginFileName())) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.not_allow_file_ext,
                                            FileUtils.getExtension((imgAttachFile.getFileName()))),
                                    Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    sendMessageList(20, null, imgList);
                }
            }
            else if (requestCode == 5127) {
                if (resultCode == Activity.RESULT_OK) {
                    postAttachMsg();
                }
            }
            else if (requestCode == 5128 && resultCode == Activity.RESULT_OK) {
                handleAttachResult();
            }
        }
        else if (resultCode == Activity.RESULT_OK) {
            // Reached only for 5123, 5124 and 5125 with RESULT_OK.
            if (data == null) {
                Toast.makeText(context, R.string.talk_add_file_fail, Toast.LENGTH_SHORT).show();
                return;
            }

            AttachFile attachFile = null;
            if (requestCode == 5125) {
                String recordAudio = data.getStringExtra("AUDIO_RECORD_FILE_NAME");
                attachFile = new AttachFile();
                attachFile.setContentType((short) 2);
                // Joined by plain concatenation, so audioDir must end with a path separator. For
                // example, "…/audio/" plus "a.m4a".
                attachFile.setFilePath(AppConfig.Defaults.StoragePaths.audioDir + recordAudio);
                attachFile.setOriginFileName(recordAudio);
            } else if (requestCode == 5123) {
                ArrayList<VideoFile> pickList = data.getParcelableArrayListExtra("ResultPickVideo");
                // Only the first picked video is used.
                if (pickList.size() > 0) {
                    String path = pickList.get(0).getPath();
                    attachFile = new AttachFile();
                    attachFile.setContentType((short) 1);
                    attachFile.setFilePath(path);
                    attachFile.setOriginFileName(FileUtils.getFileName(path));
                }
            } else {
                Uri uri = data.getData();
                String[] proj = {
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE
                };

                // Below KITKAT nothing is resolved. attachFile stays null and nothing is sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Cursor cursor = null;
                    if (DocumentsContract.isDocumentUri(this.context, uri)) {
                        // Document id is "<type>:<id>"; look the id up among external videos
                        String docId = DocumentsContract.getDocumentId(uri);
                        String[] split = docId.split(":");
                        // The id is looked up in the external video table whatever the type prefix
                        // says.
                        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

                        String selection = "_id=?";
                        String[] selectionArgs = new String[]{split[1]};

                        try {
                            cursor = this.context.getContentResolver().query(contentUri, proj, selection, selectionArgs, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int column_name = cursor.getColumnIndexOrThrow(proj[0]);
                                int column_path = cursor.getColumnIndexOrThrow(proj[1]);
                                // The last row wins. With the _id selection at most one row is
                                // expected.
                                do {
                                    attachFile = new AttachFile();
                                    attachFile.setContentType((short) 1);
                                    attachFile.setFilePath(cursor.getString(column_path));
                                    attachFile.setOriginFileName(cursor.getString(column_name));
                                } while (cursor.moveToNext());
                            }
                        } catch (Exception e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.debug(TAG116, e.getMessage());
                            }
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    } else {
                        try {
                            cursor = this.context.getContentResolver().query(uri, proj, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int column_name = cursor.getColumnIndexOrThrow(proj[0]);
                                int column_path = cursor.getColumnIndexOrThrow(proj[1]);
                                do {
                                    attachFile = new AttachFile();
                                    attachFile.setContentType((short) 1);
                                    attachFile.setFilePath(cursor.getString(column_path));
                                    attachFile.setOriginFileName(cursor.getString(column_name));
                                } while (cursor.moveToNext());
                            } else if ("file".equals(uri.getScheme())) {
                                String path = uri.getPath();
                                if (!StringUtils.isEmpty(path)) {
                                    String filename = uri.getLastPathSegment();

                                    attachFile = new AttachFile();
                                    attachFile.setContentType((short) 1);
                                    attachFile.setFilePath(path);
                                    attachFile.setOriginFileName(filename);
                                }
                            }
                        } catch (Exception e) {
                            if (Logger.isDebug()) {
                                e.printStackTrace();
                            } else {
                                Logger.debug(TAG116, e.getMessage());
                            }
                        } finally {
                            if (cursor != null) cursor.close();
                        }
                    }
                }
            }

            // Checked after the file is resolved. Without the permission nothing is sent and the
            // user sees a toast.
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(context, context.getString(R.string.message_toast_deny_permission), Toast.LENGTH_SHORT).show();
                return;
            }

            // A null attachment or an empty path ends silently, with no toast.
            if (attachFile != null && !StringUtils.isEmpty(attachFile.getFilePath())) {
                Logger.info(TAG116, "ContentType : " + attachFile.getContentType());
                Logger.info(TAG116, "DownUrl : " + attachFile.getFilePath());
                Logger.info(TAG116, "OrgFileName : " + attachFile.getOriginFileName());

                if (!FileUtils2.isExtensionAllowed(getActivity(), attachFile.getOriginFileName())) {
                    // The message shows fileName when set and falls back to the original name.
                    String target = TextUtils.isEmpty(attachFile.getFileName()) ? attachFile.getOriginFileName() : attachFile.getFileName();
                    Toast.makeText(getActivity(),
                            getString(R.string.not_allow_file_ext, FileUtils.getExtension(target)),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                sendMessage(20, null, attachFile);
            }
        }
    }
}
