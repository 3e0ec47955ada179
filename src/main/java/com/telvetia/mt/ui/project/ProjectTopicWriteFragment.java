/*
 * Runs in one of three setups chosen from the arguments: a new topic or subtopic with its manager
 * prefilled, an edit of a topic passed as a Post or fetched with PROJT0115, or a reply-mode write
 * when LETTER_ID is present. The attachment picker and the manager picker report back through
 * onActivityResult. That method updates attachList, originalPaths and mManagerUserId, and the row
 * and bubble views are rebuilt from these fields. The submit button is re-evaluated whenever the
 * subject, the content or the manager bubble changes. Saving starts only after a confirm dialog is
 * dismissed, and local files must finish uploading before the topic request, because that request
 * carries the uploaded files' paths. Copies of picked files stay in the cache folder until the
 * view is destroyed.
 */
package com.telvetia.mt.ui.project;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvetia.mt.util.BitmapUtil;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.dao.talk.MessageService;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.TalkNotice;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.dto.project.ProjectMemberItemDto;
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.dto.project.ManagerInfo;
import com.telvetia.mt.dto.project.Meeting;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.net.http.FileTransferClient;
import com.telvetia.mt.net.http.MultipartRequest;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0101Requester;
import com.telvetia.mt.protocol.project.PROJT0115Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.project.PROJT0301Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.telvetia.mt.ui.talk.menu.AttachOption;
import com.telvetia.mt.utils.AddressConverter;
import com.telvetia.mt.utils.ResultCallback;
import com.telvetia.mt.utils.widget.AutoMultiLayout;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Screen for creating or modifying a project topic. It holds one manager bubble and at most 10
 * attachments. On save, local files are uploaded one after another, and then either PROJT0101
 * (create) or PROJT0116 (modify) is sent. Server replies come back through TopicWriteResponseHandler.
 */
@SuppressLint("HandlerLeak")
public class ProjectTopicWriteFragment extends BaseFragment implements View.OnClickListener {

    static final String TAG = ProjectTopicWriteFragment.class.getSimpleName();

    /**
     * Request codes handed to startActivityForResult or AttachmentLoadActivity; onActivityResult
     * branches on them together with RESULT_OK.
     */
    private static final int REQUEST_SELECT_RECEIVER = 1000;
    private static final int REQUEST_ATTACH = 1001;
    private static final int REQUEST_SELECT_MANAGER = 1002;

    /**
     * Appended after non-empty content only in reply mode, that is when sendType is set and is not
     * NONE.
     */
    private String defaultContentHtml = "<FONT color=orange size=2 face=\"Malgun Gothic\">" + "<BR>\n"
            + "<P>&gt;&gt;&gt; FORMAT</P></FONT>";

    /**
     * Static, so it is shared by every instance; each PROJT0301 reply clears it and refills it
     * with the files whose contentType is "topic".
     */
    public static ArrayList<FileInfo> selectedTopicFiles = new ArrayList<FileInfo>();

    public static ArrayList<FileInfo> selectedFiles = new ArrayList<FileInfo>();

    /**
     * Loads the letter named by the LETTER_ID argument; its result becomes letterDto.
     */
    private MessageService letterLoader = new MessageService();
    /**
     * Taken from the SEND_TYPE argument only when LETTER_ID is non-empty; null or NONE leaves the
     * content as typed.
     */
    private AppConfig.ReplyMode sendType;
    /**
     * Set only after the letter loads; sendTopicRequest reads it whenever sendType is set and not
     * NONE.
     */
    private TalkNotice letterDto;
    /**
     * Holds both the files the user picked and the files loaded from the server when editing; an
     * entry whose path starts with "http" counts as already on the server and is not uploaded
     * again.
     */
    private List<AttachFile> attachList = new ArrayList<AttachFile>();
    /**
     * Keyed by object identity, so each AttachFile in attachList maps to the content path it had
     * before copyToTempFile rewrote it; onActivityResult uses it to spot a re-picked file.
     */
    private final Map<AttachFile, String> originalPaths = new IdentityHashMap<>();
    /**
     * Counted together with attachList toward the limit of ten; rows built from it remove their
     * own entry when deleted.
     */
    private List<ChatAttachment> uploadedAttachList = new ArrayList<ChatAttachment>();
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TalkUser currentUser = null;
    private int counter = 0;
    private ItemPopupMenu attachMenu;
    private List<LetterAddress> receiverList = new ArrayList<LetterAddress>();
    private AutoMultiLayout receiverContainer;
    private TextView receiverBubble;

    /**
     * Replaced by the file byte size from the PPTALK103 reply.
     */
    long maxFileSize = 20971520;

    private int mProjectId = 0;
    private int mTopicId = 0;
    /**
     * 0 means no manager is chosen; the value is sent as the manager id in both PROJT0101 and
     * PROJT0116.
     */
    private int mManagerUserId = 0;

    /**
     * Replaced by the PROJECT_TOPIC_MANAGER_ITEM argument and may become null; upperId 0 selects
     * the topic titles and any other value selects the subtopic titles, and PROJT0101 also sends
     * upperId.
     */
    ManagerInfo mTopicCreateItemDto = new ManagerInfo();
    /**
     * Its index is the topic id sent with PROJT0116; in edit mode it comes from the argument or
     * from the PROJT0115 reply.
     */
    private Post mTopicListItem = new Post();
    private Meeting mTopicDetailItem = new Meeting();

    private Boolean mIsModify = false ;

    /**
     * The handler is created here so that it already exists when initViews sends its first
     * requests; every reply then reaches TopicWriteResponseHandler.
     */
    public ProjectTopicWriteFragment() {
        handler = new TopicWriteResponseHandler(this);
    }

    /**
     * Lets the picker receive the paths already chosen of one kind; the type codes follow the
     * switch in uploadFiles: 0 image, 1 video, 2 audio, 3 document.
     */
    private ArrayList<String> getAttachPathsByType(int contentType) {
        ArrayList<String> list = new ArrayList<String>();
        for (AttachFile ai : attachList) {
            if (ai.getContentType() == contentType) {
                list.add(ai.getFilePath());
            }
        }
        return list;
    }

    /**
     * Each option opens AttachmentLoadActivity under REQUEST_ATTACH, so every choice comes back
     * through the REQUEST_ATTACH branch of onActivityResult.
     */
    private final ItemPopupMenu.OnItemSelectedListener attachSelectListener = new ItemPopupMenu.OnItemSelectedListener() {

        @Override
        public void onItemSelected(LabeledIcon item) {
            AttachOption opt = (AttachOption) item;
            switch (opt) {
                case PHOTO_ALBUM: {
                    // Remaining slots out of ten, counting both lists; for example, 7 current
                    // attachments let the picker return at most 3.
                    int leftCount = 10 - getAttachCount();
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(),
                                                               AttachmentType.IMAGE,
                                                               leftCount,
                                                               -1,
                                                               getAttachPathsByType(0),
                                                               REQUEST_ATTACH);
                    break;
                }
                case VIDEO_ALBUM: {
                    // Video picks are limited to one item per pick, with a size argument of 200 *
                    // 1024 * 1024 = 209715200.
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(),
                                                               AttachmentType.VIDEO,
                                                               1,
                                                               200 * 1024 * 1024,
                                                               getAttachPathsByType(1),
                                                               REQUEST_ATTACH);
                    break;
                }
                case FILE_ALBUM: {
                    // READ_EXTERNAL_STORAGE is requested on Android R and later, and
                    // WRITE_EXTERNAL_STORAGE on older versions.
                    String permission = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                            Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    requestPermission(permission, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Computed inside the callback because the grant can arrive after the
                            // attachment count has changed.
                            int leftCount = 10 - getAttachCount();

                            AttachmentLoadActivity.startAttachmentLoad(getActivity(),
                                    AttachmentType.DOCUMENT,
                                    leftCount,
                                    200 * 1024 * 1024,
                                    getAttachPathsByType(3),
                                    REQUEST_ATTACH);
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
                    break;
                }
                case TAKE_PHOTO: {
                    // Camera and recorder options pass no existing paths and -1 as the count.
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(), AttachmentType.CAMERA_IMAGE, -1, 200 * 1024 * 1024, null, REQUEST_ATTACH);
                    break;
                }
                case TALK_VIDEO: {
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(),
                                                               AttachmentType.CAMERA_VIDEO,
                                                               -1,
                                                               200 * 1024 * 1024,
                                                               null,
                                                               REQUEST_ATTACH);
                    break;
                }
                case RECORD: {
                    AttachmentLoadActivity.startAttachmentLoad(getActivity(),
                                                               AttachmentType.AUDIO_RECODING,
                                                               -1,
                                                               200 * 1024 * 1024,
                                                               null,
                                                               REQUEST_ATTACH);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * super.filter returns null when the whole input fits in 50 characters and otherwise returns
     * the part that is kept, so a non-null result means the input was cut and the dialog is shown;
     * for example, 48 characters plus a pasted 5 keeps only the first 2.
     */
    private InputFilter.LengthFilter subjectLengthFilter = new InputFilter.LengthFilter(50) {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = super.filter(source, start, end, dest, dstart, dend);
            if (result != null) {
                dialogManager.showMessageWithTitle(getString(R.string.letter_subject_max_length_title),
                        String.format(getString(R.string.letter_subject_max_length_msg), 50),
                        getString(R.string.confirm), null);
            }
            return result;
        }
    };

    /**
     * The constructor value 0 has no effect, because filter is overridden completely and takes the
     * limit from getMax, which returns 4000.
     */
    private InputFilter.LengthFilter contentLengthFilter = new InputFilter.LengthFilter(0) {
        @Override
        @SuppressLint("StringFormatMatches")
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left once the replaced range of dest is gone; for example, a 3995-character
            // dest with 5 characters being replaced gives 4000 - 3990 = 10.
            int remain = getMax() - (dest.length() - (dend - dstart));
            // Returning null keeps the input unchanged, so the dialog appears only when the input
            // is cut.
            if (remain >= end - start) {
                return null;
            }
            dialogManager.showMessageWithTitle(getString(R.string.letter_content_max_length_title),
                    String.format(getString(R.string.letter_content_max_length_msg), 4000),
                    getString(R.string.confirm), null);
            // No room is left, so the whole input is dropped.
            if (remain <= 0) {
                return "";
            }
            // 남은 길이만큼 잘라내되 서로게이트 쌍은 나누지 않음
            int last = remain + start;
            // If the cut would end on a high surrogate, one character is given back; when that
            // leaves nothing, the input is dropped. For example, with remain 1 and input that
            // starts with a surrogate pair, last moves from start + 1 back to start and "" is
            // returned.
            if (Character.isHighSurrogate(source.charAt(last - 1)) && --last == start) {
                Logger.debug(TAG, "filter, case 3");
                return "";
            }
            Logger.debug(TAG, "filter, case 4");
            return source.subSequence(start, last);
        }

        @Override
        public int getMax() {
            return 4000;
        }
    };

    /**
     * Deletes the files directly inside the ProjectTemp cache folder, which is where
     * copyToTempFile writes its copies; subfolders are not walked.
     */
    private void clearTempFiles() {
        File dir = new File(getActivity().getExternalCacheDir() + "/ProjectTemp/");
        if (dir.exists() && dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                Logger.debug(TAG, "removeTempFile, file : " + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    /**
     * For each removed item, only the first row whose AttachFile tag has the same path is removed;
     * rows tagged with a ChatAttachment never match.
     */
    private void removeAttachViews(List<AttachFile> removedList) {
        ViewGroup container = (ViewGroup) getView().findViewById(R.id.layout_attach_container);
        for (AttachFile item : removedList) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                if (v.getTag() != null && v.getTag() instanceof AttachFile) {
                    if (((AttachFile) v.getTag()).getFilePath().equals(item.getFilePath())) {
                        container.removeView(v);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends PPTALK103; the reply sets the session's file extensions, upload and download
     * permissions and size limit, and shows or hides the attach layout.
     */
    private void requestReceiverPermission() {
        TALKTasRequester requester = new PPTALK103Requester(this.context, handler);
        requester.makeTasRequest();
        sendRequest(requester);

    }

    /**
     * Asks PROJT0301 for the files of mTopicId; a successful reply reaches onAttachListReceived.
     */
    private void requestTopicDetail() {
        TALKTasRequester requester = new PROJT0301Requester(this.context, 0, mProjectId, mTopicId, 0, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Asks PROJT0115 for the topic; a successful reply reaches onTopicListReceived.
     */
    private void requestTopicListItem() {
        TALKTasRequester requester = new PROJT0115Requester(this.context, mProjectId, mTopicId, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    /**
     * Builds the final create or modify request from the current text fields and from the
     * attachments that are already uploaded.
     */
    private void sendTopicRequest(List<ChatAttachment> uploadList) {
        // Copied into a new list so that a null argument counts as no attachments.
        List<ChatAttachment> talkAttachList = new ArrayList<ChatAttachment>();
        if (uploadList != null) {
            talkAttachList.addAll(uploadList);
        }

        String receviers = "";
        // Both fields are trimmed before sending, unlike the emptiness check in
        // updateSubmitButton.
        String content = ((EditText) getView().findViewById(R.id.edit_content)).getText().toString().trim();
        String subject = ((EditText) getView().findViewById(R.id.edit_subject)).getText().toString().trim();

        // In reply mode the letter text is appended even when the typed content is empty; the
        // separator and defaultContentHtml are added only before non-empty content.
        if (sendType != null && sendType != AppConfig.ReplyMode.NONE) {
            if (!TextUtils.isEmpty(content)) {
                content = content + "<BR><BR>" + defaultContentHtml;
            }
            content = content + letterDto.getMessageText(context);
        }

        // Joins each attachment's filePath with ";" inside brackets; for example, paths a and b
        // give "[a;b]". With no attachments the string stays "".
        if (talkAttachList.size() != 0)
        {
            String arrFileId = "[" ;

            for (int i =0 ; i< talkAttachList.size(); i++)
            {
                if (i != 0)
                    arrFileId += ";" ;
                arrFileId += talkAttachList.get(i).filePath;
            }

            arrFileId += "]" ;

            receviers = arrFileId ;
        }

        // The modify request sends "[]" when there are no files, while the create request sends
        // the empty string.
        if (mIsModify == true)
        {
            // PROJT0116 수정
            if (TextUtils.isEmpty(receviers))
                receviers = "[]";

            // The topic is identified by mTopicListItem.index, and the manager id by whatever
            // mManagerUserId currently holds.
            TALKTasRequester requester = new PROJT0116Requester(this.context, mTopicListItem.index, mManagerUserId, subject, content, receviers, handler);
            requester.makeTasRequest();
            sendRequest(requester);

        } else {

            // PROJT0101 등록
            TALKTasRequester requester = new PROJT0101Requester(this.context,
                    mProjectId,
                    mManagerUserId,  // Manager  Info userId
                    mTopicCreateItemDto.upperId,
                    subject,  // title
                    content,    // description
                    receviers,
                    handler);
            requester.makeTasRequest();
            sendRequest(requester);

        }
    }

    private void uploadAttachmentsAndSave() {
        hideKeyboard();
        // The loading indicator is dismissed by the handler on the PROJT0101 or PROJT0116 reply,
        // by a permission denial or by showUploadFailed.
        dialogManager.showLoading();
        final List<AttachFile> localFiles = new ArrayList<>();
        for (int i = 0; i < attachList.size(); i++) {
            // Only paths that do not start with "http" are uploaded.
            if (!attachList.get(i).getFilePath().startsWith("http")) {
                localFiles.add(attachList.get(i));
            }
        }
        if (localFiles.size() > 0) {
            String permission = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                    Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
            requestPermission(permission, new PermissionCallback() {
                @Override
                public void onGranted() {
                    List<ChatAttachment> list = new ArrayList<ChatAttachment>();
                    // Starts the upload chain at index 0 with an empty result list; the chain
                    // itself sends the topic request after the last file.
                    uploadFiles(localFiles, 0, list);
                }

                @Override
                public void onDenied() {
                    // A denial ends the save: the loading indicator goes away and no request is
                    // sent.
                    dialogManager.dismissLoading();
                }
            });
        }
        else {
            // 파일이 로컬에 있는게 없는 경우
            List<ChatAttachment> list = new ArrayList<ChatAttachment>();
            // Only server-side files remain, so their records are built directly; the url is
            // getUrl() followed by the path, and getFileSize() must be a numeric string because it
            // is parsed with Long.parseLong.
            for (int i = 0; i < attachList.size(); i++) {
                if (attachList.get(i).getFilePath().startsWith("http")) {
                    list.add(new ChatAttachment("",
                                                attachList.get(i).getFileId() + "",
                                                attachList.get(i).getFileName(),
                                                attachList.get(i).getUrl() + attachList.get(i).getFilePath(),
                                                Long.parseLong(attachList.get(i).getFileSize()),
                                                attachList.get(i).getContentType()));
                }
            }
            sendTopicRequest(list);
        }
    }

    /**
     * Posts to the UI thread, so the upload callbacks can call it from any thread; after it runs,
     * no topic request is sent for this save.
     */
    private void showUploadFailed() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialogManager.dismissProgress();
                dialogManager.showMessageWithOptions(getString(R.string.letter_file_upload_fail), getString(R.string.confirm), null);
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void updateReceiverView(boolean selected) {
        View container = getView().findViewById(R.id.receiver_container);
        TextView label = (TextView) getView().findViewById(R.id.tv_receivers);
        setReceiverVisibility(selected, container, label);
        updateSubmitButton();
    }

    /**
     * When nothing is selected, the label is also cleared.
     */
    private void setReceiverVisibility(boolean selected, View container, TextView label) {
        if (selected) {
            container.setVisibility(View.VISIBLE);
            label.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.GONE);
            label.setVisibility(View.VISIBLE);
            label.setText("");
        }
    }

    /**
     * Returning false leaves each touch unconsumed, so the EditText still handles it normally.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Dismiss listener for the success dialog after PROJT0101. It posts an EventBus event and then
     * finishes the host activity, reaching the fragment through the handler because the class is
     * static.
     */
    static final class TopicWriteDoneListener implements DialogInterface.OnDismissListener {
        final TopicWriteResponseHandler responseHandler;

        TopicWriteDoneListener(TopicWriteResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
        }

        @Override
        public void onDismiss(DialogInterface d) {
            EventBus.post(524321, 0, 0, null, null);
            responseHandler.fragment.activity.finish();
        }
    }

    // PROJT0116 응답이 정상인 경우 실행되는 부분
    static final class TopicModifyDoneListener implements DialogInterface.OnDismissListener {
        final TopicWriteResponseHandler responseHandler;

        TopicModifyDoneListener(TopicWriteResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
        }

        /**
         * Same steps as TopicWriteDoneListener: the same event is posted and the host activity is
         * finished.
         */
        @Override
        public void onDismiss(DialogInterface d) {
            EventBus.post(524321, 0, 0, null, null) ;
            responseHandler.fragment.activity.finish();
        }
    }

    private void updateAttachCount() {
        TextView attachCountView = (TextView) getView().findViewById(R.id.tv_attach_count);
        // Shows the combined count out of ten, for example "(3/10)".
        attachCountView.setText(String.format("(%d/%d)", getAttachCount(), 10));
    }

    final void showAttachLayout(boolean isVisible) {
        // Skipped when the fragment has no view, so a PPTALK103 reply handled at such a time
        // changes nothing.
        if (getView() != null) {
            View layoutAttach = getView().findViewById(R.id.layout_attach);
            layoutAttach.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The button is enabled only with non-empty subject and content and a visible manager
     * container. The text is checked untrimmed, so whitespace alone counts as content.
     */
    private void updateSubmitButton() {
        String content = ((TextView) getView().findViewById(R.id.edit_content)).getText().toString();
        String subject = ((TextView) getView().findViewById(R.id.edit_subject)).getText().toString();
        AutoMultiLayout receiverContainer = (AutoMultiLayout) getView().findViewById(R.id.receiver_container);

        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(subject) && receiverContainer.getVisibility() == View.VISIBLE) {
            getView().findViewById(R.id.btn_modify).setEnabled(true);
        } else {
            getView().findViewById(R.id.btn_modify).setEnabled(false);
        }
    }

    /**
     * The attachList parameter is the local-file list and hides the field of the same name, which
     * is reached through ProjectTopicWriteFragment.this. Each call uploads one item and its
     * onSuccess calls the next index, so uploads run strictly one after another, and any failure
     * ends the chain without sending the topic. index must be below the list size.
     */
    private void uploadFiles(final List<AttachFile> attachList, final int index, final List<ChatAttachment> list) {
        // The uploader's id is sent as regId with every file.
        final int regId = BaseFragment.myUserId;

        try {
            final FileTransferClient.FilePart file;

            // Types other than 0 to 3 are sent as "ETC".
            String mediaTypeInfo = "ETC";
            switch (attachList.get(index).getContentType()) {
                case 0:
                    mediaTypeInfo = "IMAGE";
                    break;
                case 1:
                    mediaTypeInfo = "VIDEO";
                    break;
                case 2:
                    mediaTypeInfo = "AUDIO";
                    break;
                case 3:
                    mediaTypeInfo = "DOCUMENT";
                    break;
            }

            Map<String, String> params = new HashMap<>();
            params.put("regId", regId + "");
            params.put("file-type", mediaTypeInfo);

            // Images go as bytes from BitmapUtil.loadBitmapBytes; if that throws, the raw file
            // bytes are sent instead, and an IOException there falls through to the outer catch.
            if (attachList.get(index).getContentType() == 0) {
                byte[] byteArray = null;
                try {
                    byteArray = BitmapUtil.loadBitmapBytes(getContext(), attachList.get(index).getFilePath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    byteArray = FileUtils.readFileToByteArray(new File(attachList.get(index).getFilePath()));
                }
                file = new FileTransferClient.FilePart("file", attachList.get(index).getOriginFileName(), byteArray);
            } else {
                // Non-image files are handed over by path.
                file = new FileTransferClient.FilePart("file", attachList.get(index).getOriginFileName(), attachList.get(index).getFilePath());
            }

            MultipartRequest.upload(new MultipartRequest.UploadListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response, String rawUrl) {
                    try {
                        List<BaseResponse.FileItem> items = response.files;
                        Logger.debug(TAG, "onResponse response : " + response.toString());
                        // One record is added per returned file, with the url built from baseUrl
                        // followed by filePath; a null files list throws and ends up in
                        // showUploadFailed.
                        for (BaseResponse.FileItem item : items) {
                            list.add(new ChatAttachment("", item.fileId + "", item.fileName, (response.baseUrl + item.filePath), item.fileSize, item.fileType));
                        }

                        // After the last local file, the server-side attachments are appended and
                        // the topic is sent; for example, local L0 and L1 with remote R give [L0,
                        // L1, R].
                        if (index == attachList.size() - 1) {
                            for (int i = 0; i < ProjectTopicWriteFragment.this.attachList.size(); i++) {
                                if (ProjectTopicWriteFragment.this.attachList.get(i).getFilePath().startsWith("http")) {
                                    list.add(new ChatAttachment("", ProjectTopicWriteFragment.this.attachList.get(i).getFileId() + "", ProjectTopicWriteFragment.this.attachList.get(i).getFileName(), ProjectTopicWriteFragment.this.attachList.get(i).getUrl() + ProjectTopicWriteFragment.this.attachList.get(i).getFilePath(), Long.parseLong(ProjectTopicWriteFragment.this.attachList.get(i).getFileSize()), ProjectTopicWriteFragment.this.attachList.get(i).getContentType()));
                                }
                            }
                            sendTopicRequest(list);
                        } else {
                            // The same result list travels down the chain, gathering every upload
                            // in order.
                            uploadFiles(attachList, index + 1, list);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Logger.debug(TAG, "onResponse, Exception : " + ex.getMessage());
                        showUploadFailed();
                    }
                }

                @Override
                public void onFailure(String errMsg, String errResCode) {
                    // A failed upload stops the chain; files uploaded earlier in this save are not
                    // referenced by any request.
                    Logger.debug("TEST", "onFailure, errMsg : " + errMsg);
                    showUploadFailed();
                }

                @Override
                public void onProgress(int totalSize, int currentSize) {
                    Logger.info(TAG, "UploadRequest onProgress, total : " + totalSize + ", progress : " + currentSize);
                }
            }, params, Arrays.asList(file), AppConfig.UploadUrls.taskUploadUrl(), "");

        } catch (Exception e) {
            // An exception while building the part, for example an unreadable file, also ends the
            // save with the failure dialog.
            e.printStackTrace();
            showUploadFailed();
        }
    }

    /**
     * Adds one row per AttachFile and per ChatAttachment, tagging each row with its item so that
     * the delete button removes that exact entry from the matching field list. isNew lets image
     * thumbnails show even without download permission.
     */
    private void addAttachRows(final List<AttachFile> attachList, final List<ChatAttachment> talkAttachList, Boolean isNew) {
        final ViewGroup container = (ViewGroup) getView().findViewById(R.id.layout_attach_container);

        if (attachList != null) {
            for (final AttachFile attachInfo : attachList) {
                final View row = LayoutInflater.from(getActivity()).inflate(R.layout.layout_attach_row, null);
                row.setTag(attachInfo);
                TextView tvFileName = (TextView) row.findViewById(R.id.tv_file_name);
                tvFileName.setText(attachInfo.getOriginFileName());
                try {
                    TextView tvFileInfo = (TextView) row.findViewById(R.id.tv_info);
                    // A size that is not a number is shown as 0.
                    tvFileInfo.setText(FileUtils2.formatSize(Long.parseLong(attachInfo.getFileSize())));
                } catch (Exception ex) {
                    TextView tvFileInfo = (TextView) row.findViewById(R.id.tv_info);
                    tvFileInfo.setText(FileUtils2.formatSize(0L));
                }
                row.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the row and the tagged item from the field attachList, then
                        // refreshes the counter.
                        container.removeView(row);
                        ProjectTopicWriteFragment.this.attachList.remove(row.getTag());
                        updateAttachCount();
                    }
                });

                ImageView thumbnailView = (ImageView) row.findViewById(R.id.img_thumbnail);
                if (FileUtils2.isImageFile(attachInfo.getOriginFileName())) {
                    // Real thumbnails are shown for newly picked files, or when the session allows
                    // downloads; otherwise the generic image icon is shown.
                    if (isNew || userSession.isDownloadPermitted()) {
                        if (attachInfo.getFilePath().startsWith("content://")) {
                            thumbnailView.setImageBitmap(BitmapUtil.loadThumbnail(getContext(), Uri.parse(attachInfo.getFilePath())));
                        } else {
                            if (!TextUtils.isEmpty(attachInfo.getOriginThumb())) {
                                imageLoader.displayImage(attachInfo.getOriginThumb(), thumbnailView, imageOptions);
                            } else {
                                thumbnailView.setImageBitmap(BitmapUtil.loadThumbnail(getContext(), Uri.fromFile(new File(attachInfo.getFilePath()))));
                            }
                        }
                    } else {
                        thumbnailView.setImageResource(R.drawable.img_file_img);
                    }
                } else if (FileUtils2.isArchiveFile(attachInfo.getOriginFileName())) {
                    thumbnailView.setImageResource(R.drawable.img_file_zip);
                } else if (FileUtils2.isDocumentFile(attachInfo.getOriginFileName())) {
                    thumbnailView.setImageResource(R.drawable.img_file_doc);
                } else if (FileUtils2.isAudioFile(attachInfo.getOriginFileName())) {
                    thumbnailView.setImageResource(R.drawable.img_file_audio);
                } else if (FileUtils2.isMediaFile(attachInfo.getOriginFileName())) {
                    thumbnailView.setImageResource(R.drawable.img_file_mov);
                } else {
                    thumbnailView.setImageResource(R.drawable.img_file_basic);
                }

                container.addView(row);
            }

        }

        // 서버에 업로드된 이미지의 경우
        if (talkAttachList != null) {
            for (final ChatAttachment attachInfo : talkAttachList) {
                final View row = LayoutInflater.from(getActivity()).inflate(R.layout.layout_attach_row, null);
                row.setTag(attachInfo);
                TextView tvFileName = (TextView) row.findViewById(R.id.tv_file_name);
                // Rows for uploaded files use the fileType string both for the label and for the
                // icon checks.
                tvFileName.setText(attachInfo.fileType);
                try {
                    TextView tvFileInfo = (TextView) row.findViewById(R.id.tv_info);
                    tvFileInfo.setText(FileUtils2.formatSize(attachInfo.fileSize));
                } catch (Exception ex) {
                    TextView tvFileInfo = (TextView) row.findViewById(R.id.tv_info);
                    tvFileInfo.setText(FileUtils2.formatSize(0L));
                }
                row.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        container.removeView(row);
                        ProjectTopicWriteFragment.this.uploadedAttachList.remove(row.getTag());
                        updateAttachCount();
                    }
                });

                ImageView thumbnailView = (ImageView) row.findViewById(R.id.img_thumbnail);
                if (FileUtils2.isImageFile(attachInfo.fileType)) {
                    // Without download permission an empty URI is passed, so the placeholder from
                    // imageOptions is shown instead of the thumbnail.
                    if (userSession.isDownloadPermitted()) {
                        imageLoader.displayImage(attachInfo.thumbnail, thumbnailView, imageOptions);
                    } else {
                        imageLoader.displayImage("", thumbnailView, imageOptions);
                    }
                } else if (FileUtils2.isArchiveFile(attachInfo.fileType)) {
                    thumbnailView.setImageResource(R.drawable.img_file_zip);
                } else if (FileUtils2.isDocumentFile(attachInfo.fileType)) {
                    thumbnailView.setImageResource(R.drawable.img_file_doc);
                } else if (FileUtils2.isAudioFile(attachInfo.fileType)) {
                    thumbnailView.setImageResource(R.drawable.img_file_audio);
                } else if (FileUtils2.isMediaFile(attachInfo.fileType)) {
                    thumbnailView.setImageResource(R.drawable.img_file_mov);
                } else {
                    thumbnailView.setImageResource(R.drawable.img_file_basic);
                }
                container.addView(row);
            }
        }

    }

    /**
     * Only one manager is kept: the container is cleared and the single reused bubble is added
     * back.
     */
    private void setCheckedManager(ProjectMemberItemDto manager) {

        receiverContainer.removeAllViews();

        receiverBubble.setTag(manager);
        receiverBubble.setText(manager.name + " " + manager.position + " /"+ manager.deptName);
        // Stored here because sendTopicRequest reads the manager id from this field rather than
        // from the bubble.
        mManagerUserId = manager.userId ;

        receiverBubble.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                receiverContainer.removeView(view);
                receiverList.remove(view.getTag());
                updateReceiverView(false);
                // Clearing the id after removal means a later save would send 0 unless a new
                // manager is picked.
                mManagerUserId = 0 ;
            }
        });
        receiverContainer.addView(receiverBubble);
        // Shows the container and rechecks the submit button, which needs the container visible.
        updateReceiverView(true);
    }

    /**
     * Adds one removable bubble per TalkUser with no upper limit; it is used for
     * REQUEST_SELECT_RECEIVER results.
     */
    private void addReceiverBubbles(List<TalkUser> receivers) {
        final AutoMultiLayout container = (AutoMultiLayout) getView().findViewById(R.id.receiver_container);
        for (final TalkUser receiver : receivers) {
            TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_bubble, null);
            item.setTag(receiver);
            item.setText(receiver.name + " " + receiver.position + " /"+ receiver.dept);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    container.removeView(view);
                    receiverList.remove(view.getTag());
                    updateSubmitButton();
                }
            });
            container.addView(item);
        }
    }

    /**
     * Copies the content URI held in the file path into a new cache file and then points the path
     * at the copy. If the copy fails, the path stays unchanged and a partial file may remain until
     * clearTempFiles runs.
     */
    private void copyToTempFile(final AttachFile file) {
        File directory = new File(getActivity().getExternalCacheDir() + "/ProjectTemp/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The name is the current time in milliseconds; if that file exists, "_1", "_2" and so on
        // are tried until a free name is found.
        String name = System.currentTimeMillis() + "";
        File newFile = new File(directory, name);
        for (int n = 1; newFile.exists(); n++) {
            newFile = new File(directory, name + "_" + n);
        }

        ReadableByteChannel src = null;
        WritableByteChannel dest = null;

        try {
            FileOutputStream outStream = new FileOutputStream(newFile);
            dest = Channels.newChannel(outStream);
            InputStream inStream = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(file.getFilePath()));
            src = Channels.newChannel(inStream);

            copyChannel(src, dest);
            // The path is switched only after copyChannel returns without throwing.
            file.setFilePath(newFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both channels are closed separately and close errors are ignored; closing a channel
            // from Channels.newChannel also closes its stream.
            if (src != null) {
                try {
                    src.close();
                } catch (Exception ex) {
                }
            }
            if (dest != null) {
                try {
                    dest.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    private void copyChannel(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
        // Uses a 16 KiB direct buffer that is reused for the whole copy.
        ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
        // compact keeps any bytes a partial write left behind, so no data is lost between reads.
        while (src.read(buffer) != -1) {
            buffer.flip();
            dest.write(buffer);
            buffer.compact();
        }
        // After end of input, whatever is still buffered is written out until the buffer is empty.
        buffer.flip();
        while (buffer.hasRemaining()) {
            dest.write(buffer);
        }
    }

    /**
     * Sum of the uploaded and the local lists; this is the number compared against the limit of
     * ten.
     */
    private int getAttachCount() {
        int count = 0;
        if (uploadedAttachList != null) {
            count += uploadedAttachList.size();
        }
        if (attachList != null) {
            count += attachList.size();
        }
        return count;
    }

    private void hideKeyboard() {
        if (getView() != null) {
            // The keyboard is hidden through the subject field's window token, whichever field has
            // focus.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().findViewById(R.id.edit_subject).getWindowToken(), 0);
        }
    }

    public void onCancelRequested() {

        String subject = ((EditText) getView().findViewById(R.id.edit_subject)).getText().toString().trim();
        String content = ((EditText) getView().findViewById(R.id.edit_content)).getText().toString().trim();

        // Asks before leaving when anything is typed or attached, and always in edit mode; the
        // activity finishes when the confirm dialog is dismissed.
        if (!TextUtils.isEmpty(subject) || !TextUtils.isEmpty(content) || attachList.size() != 0 || mIsModify == true) {
                dialogManager.showConfirm(getString(R.string.project_write_cancel),
                                            new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface p1)
                                                {
                                                    hideKeyboard();
                                                    getActivity().finish();
                                                }

                                            });

        } else {
            hideKeyboard();
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews runs here because it needs getView(), which exists only after onCreateView.
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(TAG, "onActivityResult here 0 ");
        if (requestCode == REQUEST_SELECT_RECEIVER && resultCode == Activity.RESULT_OK) {
            // SELECT_LIST holds UserProfile entries, which are converted to TalkUser bubbles
            // before the submit button is rechecked.
            ArrayList<UserProfile> selectedMembers = data.getParcelableArrayListExtra("SELECT_LIST");
            addReceiverBubbles(AddressConverter.toTalkUsers(selectedMembers));
            updateSubmitButton();
            for (UserProfile u : selectedMembers) {
                Logger.debug(TAG, "onActivityResult, select address : " + u.getName() + ", id : " + u.getId());
            }
        }
        else if ( requestCode == REQUEST_SELECT_MANAGER && resultCode == Activity.RESULT_OK)
        {
            // The manager picker returns a single ProjectMemberItemDto under "PROJECT_CHECKED_MEMBER".
            ProjectMemberItemDto member = (ProjectMemberItemDto)data.getSerializableExtra("PROJECT_CHECKED_MEMBER") ;
            setCheckedManager(member);

        }
        else if (requestCode == REQUEST_ATTACH && resultCode == Activity.RESULT_OK) {
            Logger.debug(TAG, "onActivityResult here");
            // "list" holds the picked AttachFile entries; a missing list ends handling with no
            // change.
            ArrayList<AttachFile> attachInfos = data.getParcelableArrayListExtra("list");
            data.getStringArrayListExtra("deleteList");
            if (attachInfos == null) {
                return;
            }
            Logger.debug(TAG, "onActivityResult here size:" + attachInfos.size());
            List<AttachFile> newList = new ArrayList<AttachFile>();
            boolean isExceeded = false;
            for (AttachFile attachItem : attachInfos) {
                Logger.debug(TAG, "onActivityResult, select attach : " + attachItem.getFilePath());
                boolean isDup = false;
                // An item is a duplicate if its path equals an entry's current path or the
                // original path recorded before copying. For example, on Android R and later a
                // re-picked URI no longer matches the cached copy's path, but it does match
                // originalPaths.
                for (AttachFile ai : attachList) {
                    if (ai.getFilePath().equals(attachItem.getFilePath())
                            || attachItem.getFilePath().equals(originalPaths.get(ai))) {
                        isDup = true;
                        Logger.debug(TAG, "onActivityResult, 중복아이템");
                        break;
                    }
                }

                if (isDup) {
                    continue;
                }

                // The limit checks attachList only; at ten entries the first extra item sets
                // isExceeded and the rest of the pick is skipped, for example 9 entries plus 3
                // picks keep 1.
                if (attachList.size() < 10) {
                    newList.add(attachItem);
                    // On Android R and later the original path is recorded first, then the file is
                    // copied so it can be read by path during upload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        originalPaths.put(attachItem, attachItem.getFilePath());
                        copyToTempFile(attachItem);
                    }
                    attachList.add(attachItem);

                } else {
                    isExceeded = true;
                    break;
                }
            }

            if (isExceeded) {
                Toast.makeText(getContext(), getString(R.string.file_count_exceed, 10), Toast.LENGTH_SHORT).show();
            }

            // Rows are added only for the accepted new items; existing rows stay.
            addAttachRows(newList, null, true);
            updateAttachCount();
        }
        else
        {
            Logger.debug(TAG, "onActivityResult here eddfewrewe");
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back_btn) {
            onCancelRequested();
            return;

        } else if (v.getId() == R.id.btn_add_attach) {
            // At ten attachments the add button does nothing.
            if (10 == getAttachCount()) {
                return;
            }
            hideKeyboard();
            // The items are reset before each show so the menu reflects
            // AttachOption.getAvailableItems() at that moment.
            attachMenu.setItems(AttachOption.getAvailableItems());
            attachMenu.refresh();
            attachMenu.show();
        } else if (v.getId() == R.id.btn_modify) {
            // The upload and save start only when this dialog is dismissed.
            dialogManager.showMessageWithOptions(context.getString(R.string.save_project_popup_msg), getResources().getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    uploadAttachmentsAndSave();
                }
            });
        
        } else if (v.getId() == R.id.btn_receiver_add) {
            // Opens the member list for choosing one manager; the choice comes back under
            // REQUEST_SELECT_MANAGER and goes to setCheckedManager.
            Intent projectMember = new Intent(this.context, ProjectMemberActivity.class);
            projectMember.putExtra("PROJECT_ID", mProjectId);
            projectMember.putExtra("PROJECT_STATUS", 1);
            projectMember.putExtra("PROJECT_MEMBER_COUNT", 0);
            projectMember.putExtra("PROJECT_ADDABLE_MEMBER", false);
            projectMember.putExtra("PROJECT_CHECKABLE_MEMBER", true);
            projectMember.putExtra("PROJECT_CHECKED_USERID", mManagerUserId);
            projectMember.putExtra("PROJECT_TOPIC_MEMBER_TITLE", getString(R.string.project_title_select_manager));
            startActivityForResult(projectMember, REQUEST_SELECT_MANAGER);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A visible menu is refreshed so it lays out again for the new configuration.
        if (attachMenu != null && attachMenu.isShowing()) {
            attachMenu.refresh();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.project_topic_write_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideKeyboard();
        // Picked files copied on Android R and later are deleted here, so their paths in
        // attachList no longer exist afterwards.
        clearTempFiles();
    }

    @Override
    protected void initViews() {

        // The menu is anchored to the fragment's root view and reports choices to
        // attachSelectListener.
        attachMenu = new ItemPopupMenu(getContext(), getView(), attachSelectListener);

        // Loading, empty and failed images all show img_file_img; images are cached in memory and
        // on disk and decoded as RGB_565.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_file_img)
                .showImageForEmptyUri(R.drawable.img_file_img).showImageOnFail(R.drawable.img_file_img)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();

        setHasOptionsMenu(true);
        getView().findViewById(R.id.btn_letter_menu).setVisibility(View.GONE);
        getView().findViewById(R.id.btn_letter_write).setVisibility(View.GONE);
        getView().findViewById(R.id.back_btn).setOnClickListener(this);
        getView().findViewById(R.id.btn_add_attach).setOnClickListener(this);

        getView().findViewById(R.id.btn_modify).setVisibility(View.VISIBLE);
        // Stays disabled until subject, content and manager are all present; see
        // updateSubmitButton.
        getView().findViewById(R.id.btn_modify).setEnabled(false);

        getView().findViewById(R.id.btn_modify).setOnClickListener(this);
        getView().findViewById(R.id.btn_receiver_add).setOnClickListener(this);
        getView().findViewById(R.id.edit_subject).setOnTouchListener(touchListener);
        getView().findViewById(R.id.edit_content).setOnTouchListener(touchListener);

        // receiverContainer and receiverBubble must be set before updateUiFromTopic or
        // setCheckedManager run, because both add receiverBubble to the container.
        receiverContainer = (AutoMultiLayout) getView().findViewById(R.id.receiver_container);
        receiverBubble = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tv_bubble, null);

        // 파일전송 권한 설정
        requestReceiverPermission () ;

        ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.write_project_topic);

        // Sets the initial button state and "(0/10)" before the arguments fill anything in.
        updateSubmitButton();
        updateAttachCount();

        ((EditText) getView().findViewById(R.id.edit_subject)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecked on every edit so the button follows the text.
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((EditText) getView().findViewById(R.id.edit_content)).addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Logger.info(TAG, " getArguments:" + (getArguments() != null));
        // Without arguments, neither create nor edit setup runs, and no manager is shown.
        if (getArguments() != null) {
            mTopicCreateItemDto = (ManagerInfo) getArguments().getSerializable("PROJECT_TOPIC_MANAGER_ITEM");
            mIsModify = getArguments().getBoolean("PROJECT_TOPIC_IS_MODIFY");

            mProjectId = getArguments() != null ? getArguments().getInt("PROJECT_ID", 0) : 0;

            Logger.info(TAG, " mTopicCreateItemDto:" + (mTopicCreateItemDto == null ? false : true) + ", mIsModify:" + mIsModify +
                        ", mProjectId:" + mProjectId);


            if (mTopicCreateItemDto != null) {
                Logger.debug(TAG, " mTopicCreateItemDto"
                        + " upperId:" + mTopicCreateItemDto.upperId
                        + ", managerName:" + mTopicCreateItemDto.managerName
                        + ", managerCompany:" + mTopicCreateItemDto.managerCompany
                        + ", managerDeptName:" + mTopicCreateItemDto.managerDeptName);
            }

            if (mIsModify) {
                try {
                    // If the argument is not a Post, the cast throws; the catch then treats it as
                    // a Meeting, takes mTopicId from its status and fetches the Post with
                    // PROJT0115, whose reply calls updateUiFromTopic.
                    Post item = (Post) getArguments().getSerializable("PROJECT_TOPIC_DETAIL");
                    mTopicListItem = item;
                    mTopicId = mTopicListItem.index;

                    updateUiFromTopic();
                } catch (Exception e) {
                    Meeting detailItem = (Meeting) getArguments().getSerializable("PROJECT_TOPIC_DETAIL");
                    mTopicDetailItem = detailItem;
                    mTopicId = mTopicDetailItem.status;

                    requestTopicListItem () ;
                }

            } else {

                // Create mode fills in the manager only when the manager item argument is present.
                if (mTopicCreateItemDto != null) {

                    if (mTopicCreateItemDto.upperId == 0) {
                        ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.write_project_topic);
                    } else {
                        ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.write_project_subtopic);
                    }
                    updateUiFromTopic();
                }
            }
        }

        Bundle args = getArguments();
        // A non-empty LETTER_ID switches to reply mode, which needs SEND_TYPE as well.
        String letterId = args != null ? getArguments().getString("LETTER_ID", "") : "";

        if (!TextUtils.isEmpty(letterId)) {
            sendType = (AppConfig.ReplyMode) getArguments().getSerializable("SEND_TYPE");

            // sendType 정보가 비정상일때
            if (sendType == null) {
                dialogManager.showMessageWithOptions(getString(R.string.letter_load_fail), getString(R.string.confirm), new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getActivity().finish();
                    }
                });
                return;
            }

            // Loading stays up until the letter callback dismisses it; both a failure and a null
            // item close the screen.
            dialogManager.showLoading();
            letterLoader.loadContentById(letterId, new ResultCallback<TalkNotice>() {

                @Override
                public void onFailure(int errMsgId) {
                    dialogManager.dismissProgress();
                    dialogManager.showMessageWithOptions(getString(R.string.letter_load_fail), getString(R.string.confirm), new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getActivity().finish();
                        }
                    });

                }

                @Override
                public void onSuccess(TalkNotice item) {
                    dialogManager.dismissProgress();

                    if (item == null) {
                        dialogManager.showMessageWithOptions(getString(R.string.letter_load_fail), getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                getActivity().finish();
                            }
                        });
                        return;
                    }
                    // Stored for sendTopicRequest, which appends its message text in reply mode.
                    letterDto = item;

                    // 제목 처리
                    ((TextView) getView().findViewById(R.id.edit_subject)).setFilters(new InputFilter[] {});
                    ((TextView) getView().findViewById(R.id.edit_subject)).setText(item.talk.topic);

                    // 편집 비활성.
                    getView().findViewById(R.id.edit_subject).setFocusable(false);
                    // Filters are cleared before the letter's topic is set, and the subject is
                    // then locked so only the content can be edited.
                    getView().findViewById(R.id.edit_subject).setEnabled(false);
                    getView().findViewById(R.id.edit_content).requestFocus();

                    // Rows are built from uploadedAttachList, which also counts toward the limit
                    // of ten.
                    addAttachRows(null, uploadedAttachList, false);
                    updateAttachCount();
                    updateSubmitButton();
                }
            });
        }
    }

    /**
     * Handles a successful PROJT0301 reply. Only files whose contentType is "topic" are kept, and
     * attachList is rebuilt from them, replacing its previous entries.
     */
    final void onAttachListReceived(PROJT0301Requester requester) {
        Logger.debug(TAG, "PROJT0301 recv. success");
        Logger.debug(TAG, "getFileCount:" + requester.getFileCount());

        selectedTopicFiles.clear();

        for (int i = 0; i < requester.getFileCount(); i++) {
            FileInfo info = requester.getFileItem(i);
            if ("topic".equalsIgnoreCase(info.contentType)) {
                Logger.debug(TAG, "PROJT0301 type topic");
                selectedTopicFiles.add(info);
            } else {
                Logger.debug(TAG, "PROJT0301 type else " + info.contentType);
            }
        }

        attachList.clear();
        for (int i = 0; i < selectedTopicFiles.size(); i++) {
            AttachFile item = new AttachFile();
            item.setFileId(selectedTopicFiles.get(i).id);
            // The numeric file type is narrowed to short to fit AttachFile's content type.
            item.setContentType((short) selectedTopicFiles.get(i).fileType);
            item.setOriginFileName(selectedTopicFiles.get(i).fileName);
            item.setFilePath(selectedTopicFiles.get(i).filePath);
            item.setOriginThumb(selectedTopicFiles.get(i).thumbnailUrl);
            // Kept as a string; addAttachRows and the save path parse it back to a number.
            item.setFileSize(selectedTopicFiles.get(i).fileSize + "");

            attachList.add(item);
        }

        updateAttachCount();

        // Rows are built with isNew false, so image thumbnails need download permission.
        addAttachRows(attachList, null, false);
    }

    /**
     * Does nothing when mTopicCreateItemDto is null. Otherwise it sets the title, the fields and
     * the manager bubble, and in edit mode it also requests the attachments.
     */
    private void updateUiFromTopic() {
        Logger.info(TAG, " uiUpdate mTopicCreateItemDto:" + (mTopicCreateItemDto == null ? false : true));

        if (mTopicCreateItemDto != null) {

            // In edit mode the subject and content come from mTopicListItem's createdAt and
            // updatedAt fields, and the manager from its version, description, label and hint.
            if (mIsModify) {
                if (mTopicCreateItemDto.upperId == 0) {
                    ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.modify_project_topic);
                } else {
                    ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.modify_project_subtopic);
                }

                ((EditText) getView().findViewById(R.id.edit_subject)).setText(mTopicListItem.createdAt);
                ((EditText) getView().findViewById(R.id.edit_content)).setText(mTopicListItem.updatedAt);


                Logger.info(TAG, "mIsModify recv mTimeLineItem managerUserId:"
                        + mTopicListItem.version
                        + ", " + mTopicListItem.description
                        + " " + mTopicListItem.label
                );

                receiverBubble.setTag(mTopicListItem.version);
                // This id is what PROJT0116 sends as the manager.
                mManagerUserId = mTopicListItem.version ;

                receiverBubble.setText(mTopicListItem.description + " " + mTopicListItem.label + " /"+ mTopicListItem.hint);

                // The attachments are requested only after the manager is set; the reply fills
                // attachList through onAttachListReceived.
                requestTopicDetail ();
            } else {
                if (mTopicCreateItemDto.upperId == 0) {
                    ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.write_project_topic);
                } else {
                    ((TextView) getView().findViewById(R.id.title_name)).setText(R.string.write_project_subtopic);
                }

                Logger.info(TAG, "recv mTopicCreateItemDto managerUserId:" + mTopicCreateItemDto.managerUserId + ", " + mTopicCreateItemDto.managerName + " " + mTopicCreateItemDto.managerPosition);
                receiverBubble.setTag(mTopicCreateItemDto.managerUserId);
                // In create mode the manager is taken from the argument item.
                mManagerUserId = mTopicCreateItemDto.managerUserId ;

                receiverBubble.setText(mTopicCreateItemDto.managerName + " " + mTopicCreateItemDto.managerPosition + " /"+ mTopicCreateItemDto.managerDeptName);
            }

            // Tapping the bubble removes it, which hides the container and so disables the submit
            // button.
            receiverBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiverContainer.removeView(v);
                    receiverList.remove(v.getTag());
                    updateReceiverView(false);
                }
            });
            receiverContainer.addView(receiverBubble);
            updateReceiverView(true);
        }
    }

    /**
     * Topic List 결과 정상인 경우.
     * @param requester
     */
    final void onTopicListReceived(PROJT0115Requester requester) {
        Logger.debug(TAG, "PROJT0115 recv. success");
        // Replaces the placeholder Post, so its index becomes the topic id for PROJT0116;
        // updateUiFromTopic then fills the UI and requests the attachments.
        mTopicListItem = requester.getTopicListItem() ;

        updateUiFromTopic () ;
    }
}
