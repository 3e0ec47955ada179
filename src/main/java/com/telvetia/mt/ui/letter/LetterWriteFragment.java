/*
 * Runs the screen for composing a letter, either new or as a reply, reply-all or forward of a
 * letter loaded from LetterRepository. The receiver, cc, new-attachment and forwarded-attachment
 * lists are the shared state: each entry gets a view tagged with that entry, and removing the view
 * removes the entry. Pickers for addresses and attachments return through onActivityResult, which
 * adds to those lists. Sending runs in a fixed order. submitLetter first gets storage permission,
 * then uploadAttachments uploads the new files one at a time. sendLetter then builds the HTML body
 * and sends a LetterWriteRequester. Every server reply reaches the handler created in the
 * constructor, which must exist before initViews sends its first request.
 */
package com.telvetia.mt.ui.letter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.app.AppConfig.ReplyMode;
import com.telvetia.mt.base.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvetia.mt.util.BitmapUtil;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.database.LetterRepository;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.Letter;
import com.telvetia.mt.model.letterdata.LetterAddress;
import com.telvetia.mt.model.letterdata.LetterAttachment;
import com.telvetia.mt.model.letterdata.TalkUser;
import com.telvetia.mt.net.http.MultipartRequest;
import com.telvetia.mt.net.http.FileTransferClient.FilePart;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.letter.LetterWriteRequester;
import com.telvetia.mt.protocol.talk.PPADDR002Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.LabeledIcon;
import com.telvetia.mt.ui.talk.menu.AttachOption;
import com.telvetia.mt.utils.AddressConverter;
import com.telvetia.mt.utils.html.HtmlUtils;
import com.telvetia.mt.utils.widget.AutoMultiLayout;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Throughout the class the literal 10 is the cap on attachments. It is checked against
 * getAttachCount when the menu opens and against attachFiles when a picker result arrives.
 */
@SuppressLint("HandlerLeak")
public class LetterWriteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Also used as the log tag by LetterWriteHandler.
     */
    static final String TAG = LetterWriteFragment.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * receiver, cc and attachment pickers apart.
     */
    private static final int REQUEST_RECEIVER = 1000;
    private static final int REQUEST_CC = 1001;
    private static final int REQUEST_ATTACH = 1002;
    /**
     * Loaded in initViews; after a successful send, LetterWriteHandler reads its name, position,
     * department and company to build the sender of the stored letter.
     */
    UserProfile userProfile;
    /**
     * The letter being replied to or forwarded. It is set only when LETTER_ID is given, and
     * sendLetter reads its content and id only when replyMode is set.
     */
    private Letter letter;
    /**
     * Stays null in plain compose mode, which sendLetter treats the same as NONE.
     */
    private ReplyMode replyMode;
    private DisplayImageOptions displayOptions;
    private ItemPopupMenu attachMenu;
    private String originalMessage = "    <FONT color=#00a0e size=3 face=\"Malgun Gothic\"><BR> -------- Original Message --------<br></FONT>\n"
                                             + "    <FONT size=3 face=\"Malgun Gothic\"><B>From</B>&nbsp;&nbsp;@FROM@</FONT><BR>\n"
                                             + "    <FONT color=gray size=2 face=\"Malgun Gothic\">@SENT@</FONT>\n"
                                             + "    <FONT size=1 face=\"Malgun Gothic\"><BR>&nbsp;<BR></FONT>\n"
                                             + "    <FONT size=3 face=\"Malgun Gothic\"><B>To</B>&nbsp;&nbsp;@TO@ "
                                             + "<BR><B>Cc</B>&nbsp;&nbsp;@CC@<BR><B>Subject</B>&nbsp;&nbsp;@SUBJECT@</FONT>    <BR><BR>";
    /**
     * Every entry in these lists is also the tag of a bubble or row view, so a delete click
     * removes the exact object that was shown.
     */
    private List<LetterAddress> receivers = new ArrayList<>();
    private List<LetterAddress> ccList = new ArrayList<>();
    /**
     * Files picked in this session, uploaded at send time. forwardAttachments holds entries that
     * are already on the server and are sent unchanged.
     */
    private List<AttachFile> attachFiles = new ArrayList<>();
    private List<LetterAttachment> forwardAttachments = new ArrayList<>();
    /**
     * Maps the path of a cache copy to the content path it was copied from. After copyToCache
     * rewrites an item's path, picking the same content again is still caught as a duplicate.
     */
    private Map<String, String> cacheSourcePaths = new HashMap<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Filled from the PPADDR002 response in LetterWriteHandler; it stays null if that response
     * fails or has no entries.
     */
    TalkUser talkUser = null;
    private int originalLength = 0;
    /**
     * Default in bytes; LetterWriteHandler replaces it with the size returned by the PPTALK103
     * request.
     */
    long fileSizeLimit = 20971520L;
    LetterRepository letterRepository = LetterRepository.Companion.getInstance();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its selection in the intent as SELECT_LIST.
        // Only the new addresses are rendered, because existing bubbles are already on screen.
        if (requestCode == REQUEST_RECEIVER && resultCode == Activity.RESULT_OK) {
            List<UserProfile> selected = data.getParcelableArrayListExtra("SELECT_LIST");
            // The repository's static selection is cleared once the result has been read from the
            // intent.
            LetterRepository.Companion.clearSelectStaticList();
            // Receivers convert with the flag true and cc entries with false; the same flag order
            // is used in the cc branch below.
            List<LetterAddress> addresses = AddressConverter.toLetterAddresses(selected, true);
            this.receivers.addAll(addresses);
            // Only the new addresses get bubbles, and the container is then expanded so they are
            // visible.
            this.renderReceiverList(addresses);
            this.updateSendButton();
            this.updateReceiverView(true);
            for (UserProfile item : selected) {
                Logger.d(TAG, "onActivityResult, select address : " + item.getName() + ", id : " + item.getId());
            }
        }

        // The request codes are distinct, so at most one of these branches runs for a given
        // result.
        if (requestCode == REQUEST_CC && resultCode == Activity.RESULT_OK) {
            List<UserProfile> selected = data.getParcelableArrayListExtra("SELECT_LIST");
            LetterRepository.Companion.clearSelectStaticList();
            List<LetterAddress> addresses = AddressConverter.toLetterAddresses(selected, false);
            this.ccList.addAll(addresses);
            this.renderCcList(addresses);
            this.updateSendButton();
            this.updateCcView(true);
            for (UserProfile item : selected) {
                Logger.d(TAG, "onActivityResult, cc select address : " + item.getName() + ", id : " + item.getId());
            }
        } else if (requestCode == REQUEST_ATTACH && resultCode == Activity.RESULT_OK) {
            // The attachment picker returns AttachFile items under "list"; a null list leaves
            // everything unchanged.
            ArrayList<AttachFile> selected = data.getParcelableArrayListExtra("list");
            data.getStringArrayListExtra("deleteList");
            if (selected == null) {
                return;
            } else {
                // Set when the ten-item cap is reached. Processing then stops at that item, so
                // later picks are neither attached nor checked. Example: with 9 attached and 3 new
                // picks, the first is added (10), the second sets the flag and breaks, and the
                // third is ignored.
                boolean fileSizeOverFlag = false;
                // This local list shadows the field and holds only the items accepted in this
                // result, so renderAttachments adds rows just for them.
                List<AttachFile> attachFiles = new ArrayList<>();
                for (AttachFile item : selected) {
                    Logger.d(TAG, "onActivityResult, select attach : " + item.getFilePath());
                    boolean alreadyAttached = false;
                    for (AttachFile attach : this.attachFiles) {
                        // Items are matched by file path or by the source of a cache copy, and
                        // one that is already attached is skipped silently.
                        if (attach.getFilePath().equals(item.getFilePath()) || item.getFilePath().equals(this.cacheSourcePaths.get(attach.getFilePath()))) {
                            Logger.d(TAG, "onActivityResult, 중복아이템");
                            alreadyAttached = true;
                            break;
                        }
                    }
                    if (!alreadyAttached) {
                        if (this.attachFiles.size() >= 10) {
                            fileSizeOverFlag = true;
                            break;
                        } else {
                            attachFiles.add(item);
                            // On API 30 and above, the picked content is copied to the cache
                            // first. copyToCache rewrites the item's path to the copy, and since
                            // both lists hold the same object, the stored item and its row see the
                            // cache path.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                copyToCache(item);
                            }
                            this.attachFiles.add(item);
                        }
                    }
                }

                if (fileSizeOverFlag) {
                    Toast.makeText(getContext(), getString(R.string.file_count_exceed, 10), Toast.LENGTH_SHORT).show();
                }

                // Forward attachments are passed as null so their rows are not added a second
                // time.
                this.renderAttachments(attachFiles, null);
                this.updateAttachCount();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            this.hideKeyboard();
            this.getActivity().finish();
        } else if (v.getId() == R.id.btn_receiver_add) {
            this.openOrganizationTree(false);
        } else if (v.getId() == R.id.btn_cc_add) {
            this.openOrganizationTree(true);
        } else if (v.getId() == R.id.btn_add_attach) {
            // The attachment menu does not open once new and forwarded attachments together reach
            // 10.
            if (10 == this.getAttachCount()) {
                return;
            } else {
                this.hideKeyboard();
                this.attachMenu.setItems(AttachOption.getAvailableItems());
                // Dismissing before show lets a menu that is already open reopen with the current
                // list of available items.
                this.attachMenu.dismiss();
                this.attachMenu.show();
                // Both recipient areas collapse to their one-line summaries while the menu is
                // open.
                this.updateReceiverView(false);
                this.updateCcView(false);
            }
        } else if (v.getId() == R.id.tv_receivers) {
            this.updateReceiverView(true);
        } else if (v.getId() == R.id.tv_cc) {
            this.updateCcView(true);
        } else if (v.getId() == R.id.btn_letter_write) {
            this.submitLetter();
        }

    }

    /**
     * The PPTALK103 response sets fileSizeLimit, the session's extension and permission flags, and
     * the attach area's visibility in LetterWriteHandler.
     */
    private void requestFileSizeLimit() {
        TALKTasRequester requester = new PPTALK103Requester(context, handler);
        requester.makeTasRequest();
        sendRequest(requester);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An open attachment menu is closed on rotation or other configuration changes, and is not
        // reopened.
        if (this.attachMenu != null && this.attachMenu.isShowing()) {
            attachMenu.dismiss();
        }

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.letter_write_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every file in the LetterTemp cache folder is deleted when the view goes away, including
        // copies made for files that were never sent.
        this.hideKeyboard();
        this.clearTempFiles();
    }

    @Override
    protected void initViews() {
        try {
            // If the lookup throws, userProfile stays null and setup continues.
            this.userProfile = TalkDAOFactory.getMemberInfo(context, BaseFragment.myUserId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        this.attachMenu = new ItemPopupMenu(this.getContext(), this.getView(), this.menuListener);
        // These options are used only for thumbnails of forwarded attachments loaded by URL;
        // loading, empty and failed states all show the same placeholder.
        this.displayOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.img_file_img).showImageForEmptyUri(R.drawable.img_file_img)
                                      .showImageOnFail(R.drawable.img_file_img).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                                      .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
        this.setHasOptionsMenu(true);
        this.getView().findViewById(R.id.btn_letter_menu).setVisibility(View.GONE);
        this.getView().findViewById(R.id.btn_letter_write).setVisibility(View.VISIBLE);
        this.getView().findViewById(R.id.back_btn).setOnClickListener(this);
        this.getView().findViewById(R.id.btn_receiver_add).setOnClickListener(this);
        this.getView().findViewById(R.id.btn_cc_add).setOnClickListener(this);
        this.getView().findViewById(R.id.btn_letter_write).setOnClickListener(this);
        this.getView().findViewById(R.id.btn_add_attach).setOnClickListener(this);
        this.getView().findViewById(R.id.tv_receivers).setOnClickListener(this);
        this.getView().findViewById(R.id.tv_cc).setOnClickListener(this);
        // Touching the subject or body collapses both recipient areas (see touchListener).
        this.getView().findViewById(R.id.edit_subject).setOnTouchListener(this.touchListener);
        this.getView().findViewById(R.id.edit_content).setOnTouchListener(this.touchListener);
        EditText subjectEditText = this.getView().findViewById(R.id.edit_subject);
        // The subject is limited to 50 characters and the body to 4000. Both filters show a dialog
        // when input is cut.
        subjectEditText.setFilters(new InputFilter[]{this.subjectFilter});
        EditText contentEditText = this.getView().findViewById(R.id.edit_content);
        contentEditText.setFilters(new InputFilter[]{this.contentFilter});
        ((TextView) this.getView().findViewById(R.id.title_name)).setText(R.string.letter_write);
        this.updateSendButton();
        this.updateAttachCount();
        // The initial visibility comes from the session; it is set again when the PPTALK103
        // response arrives.
        this.setAttachLayoutVisible(userSession.isUploadPermitted());
        ((EditText) this.getView().findViewById(R.id.edit_subject)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LetterWriteFragment.this.updateSendButton();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The receivers come from the repository's static list whenever a RECEIVERS key is present
        // or STATIC_RECEIVERS is true. The RECEIVERS value itself is never read, and the static
        // list is cleared after copying.
        if (this.getArguments() != null &&
                    (this.getArguments().containsKey("RECEIVERS") || this.getArguments().getBoolean("STATIC_RECEIVERS", false))) {
            this.receivers.addAll(LetterRepository.Companion.getSelectLetterUserList());
            LetterRepository.Companion.clearSelectLetterUserList();
            this.renderReceiverList(this.receivers);
        }

        if (this.getArguments() != null && this.getArguments().containsKey("CC")) {
            // CC is read as a serializable list of LetterAddress.
            List<LetterAddress> cc = (ArrayList) this.getArguments().getSerializable("CC");
            this.ccList.addAll(cc);
            this.renderCcList(this.ccList);
        }

        // A missing or empty LETTER_ID means plain compose mode.
        String letterId = this.getArguments() != null ? this.getArguments().getString("LETTER_ID", "") : "";

        // The preview of the original letter stays hidden until the toggle is checked.
        this.getView().findViewById(R.id.web_org_content).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(letterId)) {
            // A reply or forward needs SEND_TYPE. Without it, or if the letter is not found
            // locally, a dialog is shown, the activity finishes on dismiss, and setup stops before
            // any request is sent.
            this.replyMode = (ReplyMode) this.getArguments().getSerializable("SEND_TYPE");
            if (this.replyMode == null) {
                this.dialogManager.showMessageWithOptions(this.getString(R.string.letter_load_fail), this.getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        LetterWriteFragment.this.getActivity().finish();
                    }
                });
                return;
            }

            this.dialogManager.showLoading();
            Letter letter = this.letterRepository.get(letterId);
            if (letter == null) {
                this.dialogManager.showMessageWithOptions(this.getString(R.string.letter_load_fail), this.getString(R.string.confirm), new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        LetterWriteFragment.this.getActivity().finish();
                    }
                });
                return;
            }

            this.letter = letter;
            final WebView contentWeb = (WebView) this.getView().findViewById(R.id.web_org_content);
            // Links in the quoted letter do not navigate inside the preview. Schemes other than
            // http and https are dropped, and http(s) links open in an external viewer through the
            // first listener passed to the confirm dialog.
            contentWeb.setWebViewClient(new WebViewClient() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d(TAG, "shouldOverrideUrlLoading2, url : " + url);
                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                        return true;
                    } else {
                        LetterWriteFragment.this.dialogManager.showConfirmWithTwoListeners(LetterWriteFragment.this.getString(R.string.letter_open_browser), new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                LetterWriteFragment.this.startActivity(intent);
                            }
                        }, null);
                        return true;
                    }

                }
            });
            // The template must be filled before loadHtml, because the preview shows the header in
            // front of the original content.
            this.buildOriginalMessage();
            HtmlUtils.loadHtml(contentWeb, this.originalMessage + this.letter.getContent());
            this.originalLength = HtmlUtils.fromHtml(this.letter.getContent()).length();
            EditText subject = (EditText) this.getView().findViewById(R.id.edit_subject);
            // Dropping the 50-character filter keeps a prefixed subject from being cut or flagged.
            // For example, a 48-character subject becomes 52 characters with "RE: ".
            subject.setFilters(new InputFilter[0]);
            if (ReplyMode.FORWARD == this.replyMode) {
                subject.setText("FW: ");
            } else if (ReplyMode.REPLY == this.replyMode || ReplyMode.REPLY_ALL == this.replyMode) {
                subject.setText("RE: ");
            }

            subject.append(this.letter.getSubject());
            this.getView().findViewById(R.id.edit_content).requestFocus();
            // REPLY addresses only the sender; REPLY_ALL adds the sender, the original To list and
            // any Cc list; FORWARD copies the original attachments and adds no recipients.
            switch (this.replyMode) {
                case REPLY:
                    this.receivers.add(this.letter.getSender());
                    ((TextView) this.getView().findViewById(R.id.title_name)).setText(R.string.letter_reply);
                    break;
                case REPLY_ALL:
                    this.receivers.add(this.letter.getSender());
                    this.receivers.addAll(this.letter.getToList());
                    if (this.letter.getCcList() != null) {
                        this.ccList.addAll(this.letter.getCcList());
                    }

                    ((TextView) this.getView().findViewById(R.id.title_name)).setText(R.string.letter_reply_all);
                    break;
                case FORWARD:
                    this.forwardAttachments.addAll(this.letter.getAttachList());
                    ((TextView) this.getView().findViewById(R.id.title_name)).setText(R.string.letter_forward);
                    break;
                default:
                    break;
            }

            // The current user is not kept among the recipients
            int userIdNfr = this.userSession.getUserIdNfr();

            int i;
            LetterAddress address;
            // Each loop stops at its first match, so at most one entry with the current user's id
            // is removed from each list.
            for (i = 0; i < this.receivers.size(); ++i) {
                address = this.receivers.get(i);
                if (address.getUserId() == userIdNfr) {
                    this.receivers.remove(address);
                    break;
                }
            }

            for (i = 0; i < this.ccList.size(); ++i) {
                address = this.ccList.get(i);
                if (address.getUserId() == userIdNfr) {
                    this.ccList.remove(address);
                    break;
                }
            }

            // Full lists are rendered here because nothing has been shown yet in reply or forward
            // mode.
            this.renderReceiverList(this.receivers);
            this.renderCcList(this.ccList);
            this.renderAttachments(null, this.forwardAttachments);
            this.updateAttachCount();
            this.updateSendButton();
            ToggleButton tb = this.getView().findViewById(R.id.tb_org_content);
            tb.setVisibility(View.VISIBLE);
            // Checking the toggle shows the quoted letter and unchecking hides it; both collapse
            // the recipient areas.
            tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LetterWriteFragment.this.updateReceiverView(false);
                    LetterWriteFragment.this.updateCcView(false);
                    LetterWriteFragment.this.getView().findViewById(R.id.web_org_content).setVisibility(!isChecked ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            this.getView().findViewById(R.id.tb_org_content).setVisibility(View.GONE);
        }

        // Both requests are sent in every mode that gets this far; their responses are handled by
        // LetterWriteHandler.
        this.requestUserInfo();
        this.requestFileSizeLimit();
    }

    /**
     * Builds the final body and subject and sends the letter request; the response is handled in
     * LetterWriteHandler. Forwarded attachments come before newly uploaded ones in the attachment
     * list.
     */
    private void sendLetter(List<LetterAttachment> attachments) {
        final List<LetterAttachment> allAttachments = new ArrayList<>();
        if (this.replyMode != null && this.replyMode == ReplyMode.FORWARD && this.forwardAttachments != null) {
            allAttachments.addAll(this.forwardAttachments);
        }

        if (attachments != null) {
            allAttachments.addAll(attachments);
        }

        // The typed body is trimmed and its newlines turned into HTML breaks, so "Hi\nthanks"
        // becomes "Hi<BR>thanks".
        String text = ((EditText) this.getView().findViewById(R.id.edit_content)).getText().toString().trim();
        text = text.replaceAll("\n", "<BR>");

        // In reply or forward mode the original content is always appended. The quoted header and
        // two breaks are added only when the user typed something, so an empty body sends the
        // original content alone.
        if (this.replyMode != null && this.replyMode != ReplyMode.NONE) {
            if (!TextUtils.isEmpty(text)) {
                text = text + "<BR><BR>" + this.originalMessage;
            }

            text = text + this.letter.getContent();
        }

        final LetterWriteRequester requester = new LetterWriteRequester(this.getActivity(), this.handler);
        String subject = ((EditText) this.getView().findViewById(R.id.edit_subject)).getText().toString().trim();
        // "0" is sent as the original letter id for a new letter; replies and forwards send the
        // loaded letter's id.
        String oldLetterId =
                this.replyMode != ReplyMode.REPLY && this.replyMode != ReplyMode.REPLY_ALL && this.replyMode != ReplyMode.FORWARD ?
                        "0" :
                        this.letter.getLetterId();
        requester.setParams(subject, text, oldLetterId, this.receivers, this.ccList, allAttachments);
        requester.makeTasRequest();
        this.sendRequest(requester);
    }

    private void requestUserInfo() {
        // The loading dialog is dismissed when LetterWriteHandler receives the PPADDR002 response
        // for the user's own id.
        this.dialogManager.showLoading();
        TALKTasRequester requester = new PPADDR002Requester(this.context, BaseFragment.myUserId, this.handler);
        requester.makeTasRequest();
        this.sendRequest(requester);
    }

    private void updateCcView(boolean showCcView) {
        this.updateRecipientView(showCcView, this.ccList, this.getView().findViewById(R.id.cc_container), (TextView) this.getView().findViewById(R.id.tv_cc));
    }

    private final void showUploadError() {
        // Posting to the UI thread lets the upload callbacks and the catch blocks call this from
        // any thread.
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                LetterWriteFragment.this.dialogManager.dismissLoading();
                LetterWriteFragment.this.dialogManager
                        .showMessageWithOptions(LetterWriteFragment.this.getString(R.string.letter_file_upload_fail), LetterWriteFragment.this.getString(R.string.confirm), null);
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void updateReceiverView(boolean showReceiverView) {
        this.updateRecipientView(showReceiverView, this.receivers, this.getView().findViewById(R.id.receiver_container),
                                 (TextView) this.getView().findViewById(R.id.tv_receivers));
    }

    /**
     * The expanded state shows the bubble container. The collapsed state shows a one-line summary:
     * blank for none, the single name, or the first name plus the count of the others. For
     * example, three receivers give talk_multi_title filled with the first name and "2".
     */
    private void updateRecipientView(boolean showContainer, List<LetterAddress> list, View containerView, TextView textView) {
        if (showContainer) {
            containerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText("");
            if (list.size() == 1) {
                textView.setText(list.get(0).getName());
            } else if (list.size() > 1) {
                textView.setText(String.format(this.getString(R.string.talk_multi_title), list.get(0).getName(), "" + (list.size() - 1)));
            }
        }
    }

    private void openOrganizationTree(boolean isForCC) {
        // The picker gets the ids of everyone already chosen: receivers first, then cc entries.
        // With 2 receivers and 1 cc the array has length 3 and the cc id is at index 2.
        String[] userIdNfrList = new String[this.receivers.size() + this.ccList.size()];

        int i;
        for (i = 0; i < this.receivers.size(); ++i) {
            userIdNfrList[i] = "" + this.receivers.get(i).getUserId();
        }

        for (i = 0; i < this.ccList.size(); ++i) {
            userIdNfrList[this.receivers.size() + i] = "" + this.ccList.get(i).getUserId();
        }

        // The activity is addressed by class name, and the extras tell it the call type, the
        // title, that it is for a letter, and which ids are already chosen.
        Intent intent = new Intent().setClassName(this.context, "com.telvetia.mt.ui.organization.OrganizationTreeActivity");
        intent.putExtra("EXTRA_CALL_TYPE", 4);
        intent.putExtra("EXTRA_TITLE", this.getString(isForCC ? R.string.letter_add_cc : R.string.letter_add_recv));
        intent.putExtra("IS_LETTER", true);
        intent.putExtra("USERIDNFR_LIST", userIdNfrList);
        this.startActivityForResult(intent, isForCC ? REQUEST_CC : REQUEST_RECEIVER);
    }

    private void updateAttachCount() {
        ((TextView) this.getView().findViewById(R.id.tv_attach_count)).setText(String.format("(%d/%d)", new Object[]{this.getAttachCount(), 10}));
    }

    final void setAttachLayoutVisible(boolean visible) {
        this.getView().findViewById(R.id.layout_attach).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateSendButton() {
        // Sending is enabled only with at least one receiver and a non-empty subject; cc and body
        // are optional.
        boolean enable = false;
        if (this.receivers != null && this.receivers.size() > 0 && !TextUtils
                                                                            .isEmpty(((TextView) this.getView().findViewById(R.id.edit_subject)).getText().toString())) {
            enable = true;
        }

        if (enable) {
            this.getView().findViewById(R.id.btn_letter_write).setEnabled(true);
        } else {
            this.getView().findViewById(R.id.btn_letter_write).setEnabled(false);
        }

    }

    /**
     * Uploads the attachment at currentIndex and, on success, calls itself for the next index
     * while collecting server entries in resultList. After the last one it calls sendLetter. For
     * three attachments, indexes 0 and 1 recurse and index 2 sends. Any failure shows the upload
     * error and ends the chain, so the letter is not sent.
     */
    private void uploadAttachments(final List<AttachFile> allAttachments, final int currentIndex, final List<LetterAttachment> resultList) {
        int regId = AppPreferences.getInstance(this.getActivity()).getUserIdNfr();

        String fileType;
        FilePart part;
        try {
            // The item's content type maps to the upload's file-type value: 0 IMAGE, 1 VIDEO, 2
            // AUDIO, 3 DOCUMENT, anything else ETC.
            short type = allAttachments.get(currentIndex).getContentType();
            switch (type) {
                case 0:
                    fileType = "IMAGE";
                    break;
                case 1:
                    fileType = "VIDEO";
                    break;
                case 2:
                    fileType = "AUDIO";
                    break;
                case 3:
                    fileType = "DOCUMENT";
                    break;
                default:
                    fileType = "ETC";
            }

            Map<String, String> param = new HashMap<>();
            param.put("regId", "" + regId);
            param.put("file-type", fileType);
            // Images are sent as bytes prepared by BitmapUtil, falling back to the raw file bytes
            // if that throws. Other types are sent by file path.
            if (type == 0) {
                byte[] fileData;
                try {
                    BitmapFactory.decodeFile(allAttachments.get(currentIndex).getFilePath());
                    fileData = BitmapUtil.loadBitmapBytes(this.getContext(), allAttachments.get(currentIndex).getFilePath());
                } catch (Exception exception) {
                    exception.printStackTrace();
                    fileData = FileUtils.readFileToByteArray(new File(allAttachments.get(currentIndex).getFilePath()));
                }

                part = new FilePart("file", allAttachments.get(currentIndex).getOriginFileName(), fileData);
            } else {
                part = new FilePart("file", allAttachments.get(currentIndex).getOriginFileName(),
                                    allAttachments.get(currentIndex).getFilePath());
            }

            // A single multipart part named "file" goes to the configured upload URL, together
            // with the uploader's id and the file type.
            MultipartRequest.upload(new MultipartRequest.UploadListener<BaseResponse>() {
                @Override
                public void onFailure(String errCode, String errMsg) {
                    Logger.d("TEST", "onFailure, errMsg : " + errCode);
                    LetterWriteFragment.this.showUploadError();
                }

                @Override
                public void onSuccess(BaseResponse result, String returnType) {
                    try {
                        // One upload can return several file entries. Each becomes a
                        // LetterAttachment whose URL and thumbnail path are baseUrl plus the item
                        // filePath. A missing files list throws here and ends as an upload error.
                        List<BaseResponse.FileItem> fileItems = result.files;
                        Logger.d(LetterWriteFragment.TAG, "onResponse response : " + result.toString());

                        for (final BaseResponse.FileItem item : fileItems) {
                            resultList.add(new LetterAttachment("", item.fileId, item.fileName, result.baseUrl + item.filePath, result.baseUrl + item.filePath, item.fileSize, item.fileType, ""));
                        }

                        if (currentIndex == allAttachments.size() - 1) {
                            LetterWriteFragment.this.sendLetter(resultList);
                        } else {
                            LetterWriteFragment.this.uploadAttachments(allAttachments, currentIndex + 1, resultList);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Logger.d(LetterWriteFragment.TAG, "onResponse, Exception : " + exception.getMessage());
                        LetterWriteFragment.this.showUploadError();
                    }
                }

                @Override
                public void onProgress(int total, int progress) {
                    Logger.v(LetterWriteFragment.TAG, "UploadRequest onProgress, total : " + total + ", progress : " + progress);
                }
            }, param, Arrays.asList(part), AppConfig.UploadUrls.fileUploadUrl(), "");
        } catch (Exception exception) {
            exception.printStackTrace();
            this.showUploadError();
        }
    }

    /**
     * Appends one row per item to the attachment container; either list may be null. Each row is
     * tagged with its item, so its delete button removes that object from the matching list and
     * refreshes the count.
     */
    private void renderAttachments(List<AttachFile> attachments, List<LetterAttachment> forwardAttachments) {
        final ViewGroup container = (ViewGroup) this.getView().findViewById(R.id.layout_attach_container);
        if (attachments != null) {
            for (final AttachFile item : attachments) {
                final View row = LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_attach_row, null);
                row.setTag(item);
                ((TextView) row.findViewById(R.id.tv_file_name)).setText(item.getOriginFileName());

                // A file size that is not a valid number shows as zero.
                try {
                    ((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(Long.parseLong(item.getFileSize())));
                } catch (Exception exception) {
                    ((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(0L));
                }

                row.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        container.removeView(row);
                        LetterWriteFragment.this.attachFiles.remove(row.getTag());
                        LetterWriteFragment.this.updateAttachCount();
                    }
                });
                ImageView thumbnail = row.findViewById(R.id.img_thumbnail);
                if (FileUtils2.isImageFile(item.getOriginFileName())) {
                    // Content URIs are used as given and plain paths are wrapped with
                    // Uri.fromFile. On API 30 and above, new items already point at their cache
                    // copy by this time.
                    if (item.getFilePath().startsWith("content://")) {
                        thumbnail.setImageBitmap(BitmapUtil.loadThumbnail(this.getContext(), Uri.parse(item.getFilePath())));
                    } else {
                        thumbnail.setImageBitmap(BitmapUtil.loadThumbnail(this.getContext(), Uri.fromFile(new File(item.getFilePath()))));
                    }
                } else {
                    thumbnail.setImageResource(FileUtils2.getFileListIcon(item.getOriginFileName()));
                }

                container.addView(row);
            }
        }

        if (forwardAttachments != null) {
            // Forwarded attachments already live on the server, so image thumbnails are loaded
            // from their URL rather than from a local file.
            for (final LetterAttachment item : forwardAttachments) {
                final View row = LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_attach_row, null);
                row.setTag(item);
                ((TextView) row.findViewById(R.id.tv_file_name)).setText(item.getName());
                ((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(item.getSize()));
                row.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        container.removeView(row);
                        LetterWriteFragment.this.forwardAttachments.remove(row.getTag());
                        LetterWriteFragment.this.updateAttachCount();
                    }
                });
                ImageView thumbnail = row.findViewById(R.id.img_thumbnail);
                if (FileUtils2.isImageFile(item.getName())) {
                    this.imageLoader.displayImage(item.getUrl(), thumbnail, this.displayOptions);
                } else {
                    thumbnail.setImageResource(FileUtils2.getFileListIcon(item.getName()));
                }

                container.addView(row);
            }
        }

    }

    private void renderCcList(List<LetterAddress> addresses) {
        this.addRecipientBubbles(this.ccList, addresses, (AutoMultiLayout) this.getView().findViewById(R.id.cc_container));
    }

    private void renderReceiverList(List<LetterAddress> addresses) {
        this.addRecipientBubbles(this.receivers, addresses, (AutoMultiLayout) this.getView().findViewById(R.id.receiver_container));
    }

    /**
     * Adds one tappable bubble per address. Tapping a bubble removes it and, through its tag, the
     * same address from the list, then re-evaluates the send button.
     */
    private void addRecipientBubbles(final List<LetterAddress> list, List<LetterAddress> addresses, final AutoMultiLayout layout) {
        for (final LetterAddress address : addresses) {
            TextView text = (TextView) LayoutInflater.from(this.getActivity()).inflate(R.layout.tv_bubble, null);
            text.setTag(address);
            text.setText(address.getName());
            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    layout.removeView(v);
                    list.remove(v.getTag());
                    LetterWriteFragment.this.updateSendButton();
                }
            });
            layout.addView(text);
        }
    }

    // Copies the picked content into the cache folder so that it can be uploaded by file path
    private void copyToCache(AttachFile item) {
        // The copy goes into the LetterTemp folder of the external cache, which clearTempFiles
        // empties when the view is destroyed.
        File cacheDir = new File(this.getActivity().getExternalCacheDir() + "/LetterTemp/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        WritableByteChannel out = null;
        ReadableByteChannel in = null;

        try {
            // Copies are named by the current time in milliseconds plus a unique part inside
            // LetterTemp in the external cache.
            File file = File.createTempFile("" + System.currentTimeMillis(), "", cacheDir);
            FileOutputStream fout = new FileOutputStream(file);
            out = Channels.newChannel(fout);
            // The item's path is read as a content URI. If opening or copying throws, the item
            // keeps its original path and no mapping is recorded.
            InputStream iStream = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(item.getFilePath()));
            in = Channels.newChannel(iStream);
            this.copyChannel(in, out);
            // The mapping is recorded before the item's path is overwritten, because the original
            // path is lost afterwards.
            this.cacheSourcePaths.put(file.getAbsolutePath(), item.getFilePath());
            item.setFilePath(file.getAbsolutePath());
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Closing each channel also closes the stream it wraps; the output is closed even when
            // opening the input failed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }

        }

    }

    private void copyChannel(ReadableByteChannel inChannel, WritableByteChannel outChannel) throws IOException {
        // Copies through a 16 KB direct buffer. compact keeps any bytes that a short write left
        // unwritten, and the final flip-and-drain loop writes what remained after end of input.
        ByteBuffer buffer = ByteBuffer.allocateDirect(16384);

        while (inChannel.read(buffer) != -1) {
            ((Buffer) buffer).flip();
            outChannel.write(buffer);
            buffer.compact();
        }

        ((Buffer) buffer).flip();

        while (buffer.hasRemaining()) {
            outChannel.write(buffer);
        }

    }

    private int getAttachCount() {
        // Counts forwarded and new attachments together; both the menu gate and the "(n/10)" label
        // use this total.
        int count = 0;
        if (this.forwardAttachments != null) {
            count += this.forwardAttachments.size();
        }

        if (this.attachFiles != null) {
            count += this.attachFiles.size();
        }

        return count;
    }

    private void hideKeyboard() {
        // Does nothing when the view is gone; the subject field's window token is used to close
        // the keyboard for the whole window.
        if (this.getView() != null) {
            InputMethodManager manager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this.getView().findViewById(R.id.edit_subject).getWindowToken(), 0);
        }

    }

    /**
     * Fills the quoted-letter header. The sender, recipient names and subject are HTML-escaped; To
     * and Cc are joined with ", " and the trailing separator is removed, so "A, B, " becomes "A,
     * B". Any exception, such as an unparsable delivery date, leaves the whole template unchanged.
     */
    private void buildOriginalMessage() {
        try {
            String from = TextUtils.htmlEncode(this.letter.getSender().getName());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            // getDeliveryDate must be a 17-digit yyyyMMddHHmmssSSS string. The output date and time
            // patterns come from string resources and are formatted in Locale.US.
            Date date = simpleDateFormat.parse(this.letter.getDeliveryDate());
            String sentDate = (new SimpleDateFormat(this.getString(R.string.letter_write_date), Locale.US)).format(date);
            String sentTime = (new SimpleDateFormat(this.getString(R.string.letter_write_time), Locale.US)).format(date);
            String sent = sentDate + " " + sentTime;
            String to = "";
            if (this.letter.getToList() != null) {
                for (LetterAddress address : this.letter.getToList()) {
                    to = to + TextUtils.htmlEncode(address.getName()) + ", ";
                }

                if (to.endsWith(", ")) {
                    to = to.substring(0, to.length() - 2);
                }
            }

            String cc = "";
            if (this.letter.getCcList() != null) {
                for (LetterAddress address : this.letter.getCcList()) {
                    cc = cc + TextUtils.htmlEncode(address.getName()) + ", ";
                }

                if (cc.endsWith(", ")) {
                    cc = cc.substring(0, cc.length() - 2);
                }
            }

            this.originalMessage = this.originalMessage.replace("@FROM@", from).replace("@SENT@", sent).replace("@TO@", to)
                                           .replace("@CC@", cc).replace("@SUBJECT@", TextUtils.htmlEncode(this.letter.getSubject()));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Collects the paths of new attachments with one content type (0 images, 1 video, 3 documents)
     * so the picker knows which items are already chosen.
     */
    private ArrayList<String> getAttachPaths(int type) {
        ArrayList<String> paths = new ArrayList<>();

        for (AttachFile file : this.attachFiles) {
            if (file.getContentType() == type) {
                paths.add(file.getFilePath());
            }
        }

        return paths;
    }

    /**
     * Shows loading and starts sending. With new attachments it first asks for storage permission
     * (read on API 30 and above, write below), then starts the upload chain at index 0 with an
     * empty result list. Denial just closes the loading dialog. Without new attachments it sends
     * at once, and forwarded attachments are still included.
     */
    private final void submitLetter() {
        this.hideKeyboard();
        this.dialogManager.showLoading();
        if (this.attachFiles != null && this.attachFiles.size() > 0) {
            final String permission;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
            } else {
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            this.requestPermission(permission, new PermissionCallback() {
                public void onGranted() {
                    LetterWriteFragment.this.uploadAttachments(LetterWriteFragment.this.attachFiles, 0, new ArrayList<>());
                }

                public void onDenied() {
                    LetterWriteFragment.this.dialogManager.dismissLoading();
                }
            });
        } else {
            this.sendLetter(null);
        }

    }

    private void removeAttachViews(List<AttachFile> deleteList) {
        ViewGroup viewGroup = (ViewGroup) this.getView().findViewById(R.id.layout_attach_container);

        for (AttachFile item : deleteList) {
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View child = viewGroup.getChildAt(i);
                if (child.getTag() != null && child.getTag() instanceof AttachFile &&
                            ((AttachFile) child.getTag()).getFilePath().equals(item.getFilePath())) {
                    viewGroup.removeView(child);
                    break;
                }
            }
        }

    }

    /**
     * Removes every file in LetterTemp; the folder itself is kept.
     */
    private void clearTempFiles() {
        File cacheDir = new File(this.getActivity().getExternalCacheDir() + "/LetterTemp/");
        if (cacheDir.exists() && cacheDir.listFiles() != null) {
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                Logger.d(TAG, "removeTempFile, file : " + file.getAbsolutePath());
                file.delete();
            }
        }
    }

    /**
     * Opens the attachment picker for the chosen menu item. The album and file pickers get the
     * remaining slots (10 minus the current count) and the paths already chosen. Video always gets
     * 1. Camera, video capture and recording pass -1 and no paths. Every picker reports back with
     * REQUEST_ATTACH.
     */
    private ItemPopupMenu.OnItemSelectedListener menuListener = new ItemPopupMenu.OnItemSelectedListener() {
        @Override
        public void onItemSelected(LabeledIcon item) {
            switch ((AttachOption) item) {
                case PHOTO_ALBUM:
                    AttachmentLoadActivity.startAttachmentLoad(LetterWriteFragment.this.getActivity(), AttachmentType.IMAGE, 10 - LetterWriteFragment.this.getAttachCount(), -1L, LetterWriteFragment.this.getAttachPaths(0), REQUEST_ATTACH);
                    break;
                case VIDEO_ALBUM:
                    AttachmentLoadActivity.startAttachmentLoad(LetterWriteFragment.this.getActivity(), AttachmentType.VIDEO, 1, 209715200L, LetterWriteFragment.this.getAttachPaths(1), REQUEST_ATTACH);
                    break;
                case FILE_ALBUM:
                    final String permission;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    } else {
                        permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    }

                    // The file picker opens only after permission is granted; denial does nothing.
                    LetterWriteFragment.this.requestPermission(permission, new PermissionCallback() {
                        public void onGranted() {
                            AttachmentLoadActivity.startAttachmentLoad(LetterWriteFragment.this.getActivity(), AttachmentType.DOCUMENT, 10 - LetterWriteFragment.this.getAttachCount(), 209715200L, LetterWriteFragment.this.getAttachPaths(3), REQUEST_ATTACH);
                        }

                        public void onDenied() {
                        }
                    });
                    break;
                case TAKE_PHOTO:
                    AttachmentLoadActivity.startAttachmentLoad(LetterWriteFragment.this.getActivity(), AttachmentType.CAMERA_IMAGE, -1, 209715200L, null, REQUEST_ATTACH);
                    break;
                case TALK_VIDEO:
                    AttachmentLoadActivity.startAttachmentLoad(LetterWriteFragment.this.getActivity(), AttachmentType.CAMERA_VIDEO, -1, 209715200L, null, REQUEST_ATTACH);
                    break;
                case RECORD:
                    AttachmentLoadActivity.startAttachmentLoad(LetterWriteFragment.this.getActivity(), AttachmentType.AUDIO_RECODING, -1, 209715200L, null, REQUEST_ATTACH);
                    break;
                default:
                    break;
            }

        }
    };
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            LetterWriteFragment.this.updateReceiverView(false);
            LetterWriteFragment.this.updateCcView(false);
            // Returning false lets the touch reach the edit field, so focus and cursor placement
            // still work after the recipients collapse.
            return false;
        }
    };
    private InputFilter.LengthFilter subjectFilter = new InputFilter.LengthFilter(50) {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The parent filter returns null when the whole input fits. A non-null result means
            // input was cut to fit 50 characters, which triggers the dialog; the cut result is
            // still returned.
            CharSequence result = super.filter(source, start, end, dest, dstart, dend);
            if (result != null) {
                LetterWriteFragment.this.dialogManager
                        .showMessageWithTitle(LetterWriteFragment.this.getString(R.string.letter_subject_max_length_title),
                                           String.format(LetterWriteFragment.this.getString(R.string.letter_subject_max_length_msg), 50),
                                           LetterWriteFragment.this.getString(R.string.confirm), null);
            }

            return result;
        }
    };
    /**
     * This filter works out its own limit from getMax, which returns 4000; the value passed to the
     * constructor plays no part in filter.
     */
    private InputFilter.LengthFilter contentFilter = new InputFilter.LengthFilter(0) {
        public int getMax() {
            return 4000;
        }

        @SuppressLint("StringFormatMatches")
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left after the replaced range is removed. With 3998 characters in
            // dest, nothing replaced and 5 inserted, keep is 2, so only the first 2 characters are
            // accepted.
            int keep = this.getMax() - (dest.length() - (dend - dstart));
            if (keep >= end - start) {
                return null;
            } else {
                LetterWriteFragment.this.dialogManager
                        .showMessageWithTitle(LetterWriteFragment.this.getString(R.string.letter_content_max_length_title),
                                           String.format(LetterWriteFragment.this.getString(R.string.letter_content_max_length_msg), 4000),
                                           LetterWriteFragment.this.getString(R.string.confirm), null);
                if (keep <= 0) {
                    return "";
                } else {
                    end = start + keep;
                    // When the last kept character is a high surrogate it is dropped so that a
                    // surrogate pair is never split; if that leaves nothing, the input is
                    // rejected.
                    if (Character.isHighSurrogate(source.charAt(end - 1)) && --end == start) {
                        Logger.d(LetterWriteFragment.TAG, "filter, case 3");
                        return "";
                    } else {
                        Logger.d(LetterWriteFragment.TAG, "filter, case 4");
                        return source.subSequence(start, end);
                    }
                }
            }
        }
    };

    public LetterWriteFragment() {
        // The handler needs this fragment instance, so it is created here, before initViews sends
        // any request.
        this.handler = new LetterWriteHandler(this);
    }
}
