/*
 * Edits one favorite group: rename it, delete it, view its profile image, or replace or reset that
 * image. onCreate reads the group from the arguments, and onCreateView fills the screen from it.
 * onClick starts each action. Image changes go from the album or camera, through onActivityResult,
 * to CropImageActivity and then uploadProfileImage. Every server request shows a loading dialog,
 * and its reply comes back through the handler, which posts EventBus events. Event 65638 returns
 * to onServerEvent, which updates groupInfo and the picture. imageUri and imagePath carry state
 * from the camera launch to its result.
 */
package com.telvetia.mt.ui.organization;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telvetia.mt.app.IntentKeys2;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.core.event.bus.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telvetia.mt.common.net.ErrorResult;
import com.telvetia.mt.model.GroupInfo2;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StorageUtils;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.talk.PPFVGP002Requester;
import com.telvetia.mt.protocol.talk.PPFVGP003Requester;
import com.telvetia.mt.protocol.talk.PPFVGP100Requester;
import com.telvetia.mt.protocol.talk.PPFVGP101Requester;
import com.telvetia.mt.ui.cropimg.CropImageActivity;
import com.telvetia.mt.ui.mediabox.FavoriteGroupProfileFileViewerActivity;
import com.wemeets.meettalk.yura.R;

import java.io.File;

/**
 * <pre>
 * 즐겨찾기 그룹 정보 수정 화면
 * </pre>
 *
 */
public class FavoriteGroupManageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag passed to every Logger call in this class.
     */
    static final String TAG = FavoriteGroupManageFragment.class.getSimpleName();

    EditText groupNameInput;
    InputMethodManager inputMethodManager;

    /**
     * Set only from the "FVRT_GROUP_INFO" argument. Every request uses its favorite group id, and
     * onServerEvent changes its image URL in place.
     */
    private GroupInfo2 groupInfo;

    private RoundedImageView profileImage;
    private ImageView profileMaskImage;
    /**
     * Shows the name length through the talk_room_name_modify_byte format. The value is
     * String.length(), so it counts UTF-16 characters, not encoded bytes.
     */
    private TextView groupNameByteCount;

    /**
     * Built in initViews, which runs before onCreateView and onServerEvent use it.
     */
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    // 촬영한 사진의 경로와 Uri. 경로는 크롭 후 원본 파일을 삭제할 때 사용됩니다.
    private String imagePath;
    private Uri imageUri = null;

    @Override
    protected void initViews() {
        // The same thumb_list_group placeholder covers loading, empty URI and failure. Images are
        // cached in memory and on disk, and turned to match their EXIF orientation.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_list_group).showImageForEmptyUri(R.drawable.thumb_list_group).showImageOnFail(
                R.drawable.thumb_list_group).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

        // Used by the click handlers and the message handler to close the keyboard before dialogs
        // or finishing.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Without arguments, groupInfo stays null.
        if (getArguments() != null) {
            groupInfo = getArguments().getParcelable("FVRT_GROUP_INFO");
        }
    }

    @Override
    public void onServerEvent(int arg0, int arg1, int arg2, Object arg3, Object arg4) {
        super.onServerEvent(arg0, arg1, arg2, arg3, arg4);
        // Server events that arrive while no group is loaded are ignored.
        if (groupInfo == null) return;

        // 그룹 프로필 이미지 변경
        if (arg0 == 65638) {
            // The URL is stored before display, so later taps on the picture or the image menu see
            // the new value.
            groupInfo.setGroupImgUrl((String) arg3);
            if (!StringUtils2.isEmpty(groupInfo.getGroupImgUrl())) {
                // The mask overlay is shown only once a bitmap has actually loaded. Cancel and
                // failure both fall back to the placeholder with no mask.
                imageLoader.displayImage(groupInfo.getGroupImgUrl(), profileImage, imageOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        profileImage.setImageResource(R.drawable.thumb_list_group);
                        profileMaskImage.setVisibility(View.GONE);

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        profileImage.setImageBitmap(loadedImage);
                        profileMaskImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        profileImage.setImageResource(R.drawable.thumb_list_group);
                        profileMaskImage.setVisibility(View.GONE);
                    }
                });
            } else {
                profileImage.setImageResource(R.drawable.thumb_list_group);
                profileMaskImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            // 앨범
            case 6401:
            // 카메라
            case 6402:
                // The camera result always runs checkMdmStatus(true, null), even when cancelled.
                // This pairs with checkMdmStatus(false, ...), which gates the camera launch.
                if (requestCode == 6402) {
                    checkMdmStatus(true, null);
                }
                if (resultCode == Activity.RESULT_OK) {
                    // The album returns the picked URI in the result data. The camera writes to
                    // the EXTRA_OUTPUT uri already stored in imageUri, so its result data is not
                    // read.
                    if (requestCode == 6401) {
                        if (intent != null) {
                            imageUri = intent.getData();
                        }
                    }
                    // No usable URI means there is nothing to crop, so only a toast is shown.
                    if (imageUri == null) {
                        Toast.makeText(context, R.string.add_file_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent_crop = new Intent(context, CropImageActivity.class);
                    intent_crop.putExtra("CROP_ACTIVITY_TITLE",
                            context.getResources().getString(R.string.img_crop_title));
                    intent_crop.putExtra("CROP_ACTIVITY_BUTTON", context.getResources()
                            .getString(R.string.confirm));
                    intent_crop.putExtra("CROP_ACTIVITY_FROM_ALBUM", (requestCode == 6401));

                    // For camera shots this is the temp capture file. For album picks it holds
                    // whatever an earlier camera launch stored, or null if there was none.
                    intent_crop.putExtra("ImgPath", imagePath);
                    intent_crop.setData(imageUri);
                    Logger.info(TAG, "startActivityForResult ==> CropImageActivity");
                    // The crop result comes back to the CROP_REQUEST_CODE case below.
                    startActivityForResult(intent_crop, IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE);
                }
                break;

            // 이미지 크롭
            case IntentKeys2.CropKeys.CropRequestCode.CROP_REQUEST_CODE:
                // A cancelled crop is ignored without a message.
                if (resultCode == Activity.RESULT_OK) {
                    if (intent == null) {
                        Toast.makeText(context, R.string.add_file_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The capture is deleted before the cropped path is checked, so it is removed
                    // even when the crop returns no path.
                    if (imagePath != null) {
                        FileUtils2.deleteFile(imagePath);
                    }
                    // The crop activity returns the cropped file's path in the "image-path" extra.
                    String cropPath = intent.getStringExtra("image-path");
                    if (cropPath == null) {
                        Toast.makeText(context, R.string.add_file_fail, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The cropped file is deleted later, in handler case 12432, through
                    // getReqFilePath.
                    uploadProfileImage(cropPath);
                }
                break;
        }
    }

    /**
     * Sends PPFVGP101 only when the group has an image. Otherwise it does nothing and shows no
     * loading dialog. The reply is handled in case 12433.
     */
    private void resetProfileImage() {
        if (!StringUtils2.isEmpty(groupInfo.getGroupImgUrl())) {
            dialogManager.showLoading();
            TALKTasRequester requester = new PPFVGP101Requester(context, groupInfo.getFavoriteGroupId(), handler);
            // Every request here is built with makeTasRequest before sendRequest.
            requester.makeTasRequest();
            sendRequest(requester);
        }
    }

    /**
     * Uploads the cropped file with PPFVGP100. The reply is handled in case 12432.
     */
    private void uploadProfileImage(String path) {
        dialogManager.showLoading();
        TALKTasRequester talkTasRequester = new PPFVGP100Requester(context, groupInfo.getFavoriteGroupId(), path, handler);
        talkTasRequester.makeTasRequest();
        sendRequest(talkTasRequester);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view itself.
        View root = inflater.inflate(R.layout.favorite_manage_group_fragment, container, false);

        TextView title = root.findViewById(R.id.title_name);
        title.setText(R.string.favorit_group_management_title);

        root.findViewById(R.id.back_btn).setOnClickListener(this);

        profileImage = root.findViewById(R.id.image_profile);
        profileMaskImage = root.findViewById(R.id.image_profile_mask);

        // The mask stays hidden in both branches here. Only the listener in onServerEvent makes it
        // visible.
        if (StringUtils2.isEmpty(groupInfo.getGroupImgUrl())) {
            profileImage.setImageResource(R.drawable.thumb_list_group);
            profileMaskImage.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(groupInfo.getGroupImgUrl(), profileImage, imageOptions);
            profileMaskImage.setVisibility(View.GONE);
        }

        root.findViewById(R.id.profile_icon_layout).setOnClickListener(this);
        root.findViewById(R.id.modify_image_profile).setOnClickListener(this);
        String name = groupInfo.getGroupName();
        // Names over 50 characters are cut for display. A 60-character name keeps characters 0 to
        // 49.
        if (name.length() > 50) name = name.substring(0, 50);

        groupNameInput = root.findViewById(R.id.group_name);
        groupNameInput.setText(name);
        groupNameInput.setHint(name);
        // The watcher is added after setText, so the initial text does not fire it. That is why
        // the count is set directly below.
        groupNameInput.addTextChangedListener(nameTextWatcher);
        // Puts the cursor at the end of the name.
        groupNameInput.setSelection(name.length());

        groupNameByteCount = root.findViewById(R.id.group_name_byte);
        // For the name "Team", the count shows 4.
        groupNameByteCount.setText(String.format(context.getString(R.string.talk_room_name_modify_byte), name.length()));

        root.findViewById(R.id.delete_Btn).setOnClickListener(this);
        root.findViewById(R.id.confirm_btn).setOnClickListener(this);
        root.findViewById(R.id.back_btn).setOnClickListener(this);
        root.findViewById(R.id.group_remove_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_Btn) {
            // Clearing the text fires the watcher, which resets the count to 0.
            groupNameInput.setText("");

        } else if (view.getId() == R.id.confirm_btn) {
            String newName = groupNameInput.getText().toString();
            // An empty name sends nothing and shows no message.
            if (StringUtils2.isEmpty(newName)) return;

            inputMethodManager.hideSoftInputFromWindow(groupNameInput.getWindowToken(), 0);

            dialogManager.showLoading();
            // The reply is handled in case 12423.
            TALKTasRequester requester = new PPFVGP002Requester(context, groupInfo.getFavoriteGroupId(), newName, handler);
            requester.makeTasRequest();
            sendRequest(requester);

        } else if (view.getId() == R.id.back_btn) {
            inputMethodManager.hideSoftInputFromWindow(groupNameInput.getWindowToken(), 0);
            getActivity().finish();

        } else if (view.getId() == R.id.group_remove_btn) {
            inputMethodManager.hideSoftInputFromWindow(groupNameInput.getWindowToken(), 0);

            // The delete request is sent from the OnDismissListener given to showConfirmWithTitle,
            // with -1 as its third argument. The reply is handled in case 12424.
            dialogManager.showConfirmWithTitle(context.getResources().getString(R.string.favorit_group_delete_popup_title), context.getResources()
                    .getString(R.string.favorit_group_delete_popup_desc), new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogManager.showLoading();
                            TALKTasRequester requester = new PPFVGP003Requester(context, groupInfo.getFavoriteGroupId(),
                                    -1, handler);
                            requester.makeTasRequest();
                            sendRequest(requester);

                        }
                    }, null);

        } else if (view.getId() == R.id.profile_icon_layout) {
            // When there is no image URL, tapping the picture does nothing.
            if (StringUtils2.isEmpty(groupInfo.getGroupImgUrl())) {
                return;
            }

            Intent intent_view_image = new Intent(context, FavoriteGroupProfileFileViewerActivity.class);
            // The whole group is passed under the same "FVRT_GROUP_INFO" key this fragment reads
            // from its arguments.
            intent_view_image.putExtra("FVRT_GROUP_INFO", groupInfo);
            startActivity(intent_view_image);

        } else if (view.getId() == R.id.modify_image_profile) {
            String title = context.getString(R.string.profile_img_dialog_title);
            String[] items;
            // With an image, the profile_imgs array is offered, and position 2 resets the image.
            // Without one, the profile_imgs_default list is used.
            if (!StringUtils2.isEmpty(groupInfo.getGroupImgUrl())) {
                items = context.getResources().getStringArray(R.array.profile_imgs);
            } else {
                items = context.getResources().getStringArray(R.array.profile_imgs_default);
            }

            dialogManager.showSelectionListWithTwoMessages(items, false, new ListDialog.ItemCallback() {
                @Override
                public void onItemSelected(View parent, int position, Object item) {
                    if (position == 0) {
                        // From API 30 (R) on, the album asks for READ_EXTERNAL_STORAGE. Earlier
                        // versions ask for WRITE_EXTERNAL_STORAGE.
                        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        requestPermission(permission, new PermissionCallback() {

                            @Override
                            public void onGranted() {
                                // The free-space check comes first, because the crop step writes a
                                // new file.
                                if (StorageUtils.hasEnoughSpace()) {
                                    // Create intent to "pick" image from Gallery
                                    Intent albumIntent = new Intent(Intent.ACTION_PICK);
                                    albumIntent.setType("image/*");
                                    Logger.info(TAG, "startActivityForResult ==> ACTION_PICK");
                                    // The picked image comes back to case 6401.
                                    startActivityForResult(albumIntent, 6401);
                                } else {
                                    Toast.makeText(context, R.string.not_enough_space, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onDenied() {
                                // do nothing
                            }
                        });

                    } else if (position == 1) {
                        // The camera needs storage write and camera access, requested together.
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

                        requestMultiplePermissions(permissions, new PermissionCallback() {

                            @Override
                            public void onGranted() {
                                // The camera is set up only inside the callback passed to
                                // checkMdmStatus(false, ...).
                                checkMdmStatus(false, () -> {
                                    // create Intent to take a picture and return control to the calling application
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                                    // The DCIM directory must exist before the output file can be
                                    // created in it.
                                    FileUtils2.makeDirectory(AppConfig.Defaults.StoragePaths.DCIM_DIR);

                                    // Names are timestamped so shots do not collide. For example,
                                    // a time of 1000 ms gives "tmp_1000.jpg".
                                    String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

                                    // create a file to save the image
                                    File file = new File(AppConfig.Defaults.StoragePaths.DCIM_DIR, fileName);

                                    // getUriForFile needs a provider declared with the packageName
                                    // + ".provider" authority whose paths cover DCIM_DIR.
                                    // Otherwise it throws.
                                    imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

                                    // The path is kept so the crop step can delete the original
                                    // capture.
                                    imagePath = file.getAbsolutePath();

                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                    intent.putExtra("return-data", true);

                                    // 20 * 1024 * 1024L is 20,971,520 bytes. The L keeps the value
                                    // a long, as EXTRA_SIZE_LIMIT expects.
                                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20 * 1024 * 1024L);

                                    // The capture comes back to case 6402.
                                    startActivityForResult(intent, 6402);
                                });
                            }

                            @Override
                            public void onDenied() {
                                // do nothing
                            }
                        });
                    } else if (position == 2) {
                        resetProfileImage();
                    }
                }
            }, title, context.getResources().getString(R.string.cancel));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open loading dialog when the fragment is destroyed.
        dialogManager.dismissLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate so that groupInfo and imageOptions exist before onCreateView reads
        // them.
        initViews();
    }

    {
        // An instance initializer assigns the inherited handler at construction, before any
        // requester is built with it. Every reply first closes the loading dialog and the
        // keyboard.
        handler = new MessageHandler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                dialogManager.dismissLoading();
                inputMethodManager.hideSoftInputFromWindow(groupNameInput.getWindowToken(), 0);

                switch (msg.what) {
                    // 그룹 이름 변경 (PPFVGP002)
                    case 12423:
                        // A reply that is not the expected requester is treated as an ErrorResult
                        // and only logged. Rename and delete show the user nothing in that case.
                        if (!(msg.obj instanceof PPFVGP002Requester)) {
                            Logger.info(TAG, "....Favorite group rename requester is error!!!");
                            if (msg.obj != null) {
                                ErrorResult result = (ErrorResult) msg.obj;
                                Logger.info(TAG, result.getErrorMsg());
                            }
                            return;
                        }
                        PPFVGP002Requester talkTas = (PPFVGP002Requester) msg.obj;
                        if (talkTas.isSuccess()) {
                            // On success, the new name goes out with 65637, then 65634 is posted,
                            // and the screen closes.
                            EventBus.notifyEvent(65637, 0, 0, talkTas.getFvrtGroupName(), null);
                            EventBus.notifyEvent(65634, 0, 0, null, null);
                            getActivity().finish();
                        } else {
                            // Status 1 shows the local favorit_group_create_same_error text. Any
                            // other failure shows the server's message with the inherited
                            // dismissListener.
                            if (talkTas.getStatus() == 1) {
                                dialogManager.showMessage(context.getResources().getString(R.string.favorit_group_create_same_error), context.getResources()
                                        .getString(R.string.confirm));
                            } else {
                                dialogManager.showMessageWithListener(talkTas.getErrorMsg(), context.getResources().getString(R.string.confirm), dismissListener);
                            }
                        }

                        break;

                    // 그룹 삭제 (PPFVGP003)
                    case 12424:
                        if (!(msg.obj instanceof PPFVGP003Requester)) {
                            Logger.info(TAG, "....Group Remove requester is error!!!");
                            if (msg.obj != null) {
                                ErrorResult result = (ErrorResult) msg.obj;
                                Logger.info(TAG, result.getErrorMsg());
                            }
                            return;
                        }
                        PPFVGP003Requester requester = (PPFVGP003Requester) msg.obj;
                        if (requester.isSuccess()) {
                            // On success, 65636 and 65634 are posted and the screen closes. No
                            // group data is sent with them.
                            EventBus.notifyEvent(65636, 0, 0, null, null);
                            EventBus.notifyEvent(65634, 0, 0, null, null);
                            getActivity().finish();

                        } else {
                            dialogManager.showMessageWithListener(requester.getErrorMsg(), context.getResources().getString(R.string.confirm), dismissListener);
                        }
                        break;

                    // 프로필 이미지 등록 (PPFVGP100)
                    case 12432:
                        if (!(msg.obj instanceof PPFVGP100Requester)) {
                            Logger.info(TAG, "....profile Image send requester is error!!!");
                            if (msg.obj != null) {
                                // The image cases, unlike rename and delete, show a failure dialog
                                // when an error object arrives.
                                dialogManager.showMessage(context.getResources().getString(R.string.profile_img_changed_fail), context.getResources().getString(R.string.confirm));
                            }
                            return;
                        }

                        PPFVGP100Requester req = (PPFVGP100Requester) msg.obj;

                        Logger.debug(TAG, "req.getReqFilePath() ==> " + req.getReqFilePath());
                        // The cropped upload file is deleted before success is checked, so it is
                        // removed on failure too.
                        FileUtils2.deleteFile(req.getReqFilePath());

                        if (req.isSuccess()) {
                            // 65638 carries the new URL. It is the same event onServerEvent
                            // handles to show the image.
                            EventBus.notifyEvent(65638, 0, 0, req.getResUrl(), null);
                            EventBus.notifyEvent(65634, 0, 0, null, null);
                        } else {
                            dialogManager.showMessage(context.getResources().getString(R.string.profile_img_changed_fail), context.getResources().getString(R.string.confirm));
                        }
                        break;

                    // 프로필 이미지 삭제 (PPFVGP101)
                    case 12433:
                        if (!(msg.obj instanceof PPFVGP101Requester)) {
                            // The error_PPFVGP101 string resource is logged, not shown to the
                            // user.
                            Logger.info(TAG, context.getResources().getString(R.string.error_PPFVGP101));
                            if (msg.obj != null) {
                                dialogManager.showMessage(context.getResources().getString(R.string.profile_img_changed_fail), context.getResources().getString(R.string.confirm));
                            }
                            return;
                        }

                        PPFVGP101Requester req2 = (PPFVGP101Requester) msg.obj;
                        if (req2.isSuccess()) {
                            // A null URL in 65638 tells onServerEvent to show the placeholder.
                            EventBus.notifyEvent(65638, 0, 0, null, null);
                            EventBus.notifyEvent(65634, 0, 0, null, null);
                        } else {
                            dialogManager.showMessage(context.getResources().getString(R.string.profile_img_changed_fail), context.getResources().getString(R.string.confirm));
                        }

                        break;
                }
            }
        };
    }

    /**
     * Only updates the counter. It does not enforce the 50-character cut applied when the screen
     * opens.
     */
    private TextWatcher nameTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // 입력된 글자 수 표시
            groupNameByteCount.setText(String.format(context.getString(R.string.talk_room_name_modify_byte), text.length()));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
