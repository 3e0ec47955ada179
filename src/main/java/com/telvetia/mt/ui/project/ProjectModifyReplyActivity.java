/*
 * Edits an existing project topic reply, loading its text and attachments and sending the changed
 * text back to the server. onCreate builds the UI in initContent, which reads the project, topic
 * and reply ids from the intent and asks for upload limits; it then fetches the reply when all
 * three ids are positive. onResume reloads the project member list that the mention suggestion
 * popup filters while the user types. Every server response goes to ProjectModifyReplyHandler,
 * which calls back into handleProjectMembers, handleTopicReply, showAttachLayout and
 * updateModifyButton. The attachFiles list is shared by the attachment rows, the attachment count
 * label and the file id list sent on save.
 */
package com.telvetia.mt.ui.project;

import com.telvetia.mt.AppState;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.base.PermissionActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.MentionInfo;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.dto.project.ProjectMemberItemDto;
import com.telvetia.mt.dto.project.FileSearch;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0010Requester;
import com.telvetia.mt.protocol.project.PROJT0114Requester;
import com.telvetia.mt.protocol.project.PROJT0116Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.mention.MentionSpan;
import com.telvetia.mt.ui.main.MainActivity;
import com.wemeets.meettalk.yura.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity and server callback target for the reply edit screen; its handler routes responses back
 * into the package-private methods below.
 */
public class ProjectModifyReplyActivity extends PermissionActivity implements EventListener, View.OnClickListener, ProjectItemRenderer {

	static final String TAG = ProjectModifyReplyActivity.class.getSimpleName();
	
	private static final int REQUEST_FILE_PICK = 1000;
    private Intent intent;
	/**
	 * These stay -1 only until initContent copies the intent extras, whose defaults are 0.
	 */
	public int projectId = -1;
	public int topicId = -1;
	public int replyId = -1;
	private boolean isReply = false;
	private FileSearch topicReply;
	private EditText contentEdit;
	/**
	 * Cleared and refilled on each project member response; read on every text change to build
	 * mention candidates.
	 */
	private List<ProjectMemberItemDto> projectMembers = new ArrayList<>();
	private ItemPopupMenu componentHolder;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions roomThumbOptions;
	private BottomSheetView suggestionPopup;
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private InputMethodManager inputMethodManager;
	/**
	 * Each row's tag is one of these entries, so deleting a row removes that exact object and the
	 * next save omits its id.
	 */
	private List<AttachFile> attachFiles = new ArrayList<>();
	/**
	 * Counted together with attachFiles in getAttachCount; rows built from it remove their entry
	 * on delete.
	 */
	private List<ChatAttachment> uploadedFiles = new ArrayList<>();
	/**
	 * 20971520 bytes is 20 × 1024 × 1024, used until a successful upload limit response replaces
	 * it with the server's byte size.
	 */
	long maxFileSize = 20971520L;

	public ProjectModifyReplyActivity() {
		// The handler is created here so that it already exists when initContent sends the first
		// request from onCreate.
		handler = new ProjectModifyReplyHandler(this);
	}

	/**
	 * Appends one row per entry and never clears the container, so callers that rebuild the list
	 * must empty it first, as handleTopicReply does.
	 */
	private void addAttachmentRows(List<AttachFile> attachFiles, List<ChatAttachment> uploadedFiles) {
		final ViewGroup container = (ViewGroup) findViewById(R.id.layout_attach_container);
		if (attachFiles != null) {
			for (final AttachFile attach : attachFiles) {
				final View view = LayoutInflater.from(this).inflate(R.layout.layout_attach_row, null);
				view.setTag(attach);
				TextView tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
				tvFileName.setText(attach.getOriginFileName());
				// The size is stored as a string; if it is null or not numeric, parsing throws and
				// the row shows a formatted size of 0 instead.
				try {
					TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
					tvInfo.setText(FileUtils2.formatSize(Long.parseLong(attach.getFileSize())));
				} catch (Exception e) {
					TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
					tvInfo.setText(FileUtils2.formatSize(0L));
				}
				view.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						container.removeView(view);
						ProjectModifyReplyActivity.this.attachFiles.remove(view.getTag());
						updateAttachCount();
					}
				});

				ImageView thumb = (ImageView) view.findViewById(R.id.img_thumbnail);
				if (FileUtils2.isImageFile(attach.getOriginFileName())) {
					// When downloads are not permitted, a static image icon replaces the remote
					// thumbnail.
					if (!userPrefs.isDownloadPermitted()) {
						thumb.setImageResource(R.drawable.img_file_img);
					} else {
						imageLoader.displayImage(attach.getOriginThumb(), thumb, imageOptions);
					}
				} else if (FileUtils2.isArchiveFile(attach.getOriginFileName()))
					thumb.setImageResource(R.drawable.img_file_zip);
				else if (FileUtils2.isDocumentFile(attach.getOriginFileName()))
					thumb.setImageResource(R.drawable.img_file_doc);
				else if (FileUtils2.isAudioFile(attach.getOriginFileName()))
					thumb.setImageResource(R.drawable.img_file_audio);
				else if (FileUtils2.isMediaFile(attach.getOriginFileName()))
					thumb.setImageResource(R.drawable.img_file_mov);
				else
					thumb.setImageResource(R.drawable.img_file_basic);

				container.addView(view);
			}
		}

		if (uploadedFiles != null) {
			for (final ChatAttachment attach : uploadedFiles) {
				final View view = LayoutInflater.from(this).inflate(R.layout.layout_attach_row, null);
				view.setTag(attach);
				TextView tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
				// Uploaded entries are labelled and classified by their fileType string rather
				// than by a file name.
				tvFileName.setText(attach.fileType);
				try {
					TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
					tvInfo.setText(FileUtils2.formatSize(attach.fileSize));
				} catch (Exception e) {
					TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
					tvInfo.setText(FileUtils2.formatSize(0L));
				}
				view.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						container.removeView(view);
						ProjectModifyReplyActivity.this.uploadedFiles.remove(view.getTag());
						updateAttachCount();
					}
				});

				ImageView thumb = (ImageView) view.findViewById(R.id.img_thumbnail);
				if (FileUtils2.isImageFile(attach.fileType)) {
					if (userPrefs.isDownloadPermitted()) {
						imageLoader.displayImage(attach.fileUrl, thumb, imageOptions);
					} else {
						// The loader shows the empty-URI image configured in imageOptions here, so
						// the row gets the generic image icon without a download.
						imageLoader.displayImage("", thumb, imageOptions);
					}
				} else if (FileUtils2.isArchiveFile(attach.fileType))
					thumb.setImageResource(R.drawable.img_file_zip);
				else if (FileUtils2.isDocumentFile(attach.fileType))
					thumb.setImageResource(R.drawable.img_file_doc);
				else if (FileUtils2.isAudioFile(attach.fileType))
					thumb.setImageResource(R.drawable.img_file_audio);
				else if (FileUtils2.isMediaFile(attach.fileType))
					thumb.setImageResource(R.drawable.img_file_mov);
				else
					thumb.setImageResource(R.drawable.img_file_basic);

				container.addView(view);
			}

		}
	}

	// Copies the attachment's content URI into a temp file and points the attachment at that file.
	private void copyUriToTempFile(AttachFile attach) {
		// Temp copies go into a ProjectTemp folder under the external cache directory.
		File path = new File(getExternalCacheDir() + "/ProjectTemp/");
		if (!path.exists())
			path.mkdirs();
		ReadableByteChannel src = null;
		WritableByteChannel dst = null;
		try {
			// The temp file is named by the current time in milliseconds, with a "_n" suffix when
			// that name is taken.
			String name = "" + System.currentTimeMillis();
			File target = new File(path, name);
			// If the millisecond name is taken, "name_1", "name_2" and so on are tried until one
			// is free.
			for (int n = 1; target.exists(); n++) {
				target = new File(path, name + "_" + n);
			}
			FileOutputStream os = new FileOutputStream(target);
			dst = Channels.newChannel(os);
			// On entry the attachment's path holds a content URI string, which is opened through
			// the application's content resolver.
			InputStream is = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(attach.getFilePath()));
			src = Channels.newChannel(is);
			transferChannel(src, dst);
			// The path is replaced only after the whole copy succeeds; if any step throws, the
			// attachment keeps its original URI.
			attach.setFilePath(target.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (src != null)
				try {
					src.close();
				} catch (Exception e) {
				}
			if (dst != null)
				try {
					dst.close();
				} catch (Exception e) {
				}
		}
	}

	private void transferChannel(ReadableByteChannel src, WritableByteChannel dst) throws IOException {
		// Copies through a 16 KiB direct buffer until the source reports end of stream.
		ByteBuffer buf = ByteBuffer.allocateDirect(16384);
		while (src.read(buf) != -1) {
			((Buffer) buf).flip();
			dst.write(buf);
			buf.compact();
		}
		((Buffer) buf).flip();
		while (buf.hasRemaining()) {
			dst.write(buf);
		}
	}
	/**
	 * Lists that are null count as zero.
	 */
	private int getAttachCount() {
		int count = 0;
		if (uploadedFiles != null)
			count += uploadedFiles.size();
		if (attachFiles != null)
			count += attachFiles.size();
		return count;
	}

	/**
	 * Returns the paths of attachFiles whose content type equals type, in list order, or an empty
	 * list when none match.
	 */
	private ArrayList<String> collectUrisByType(int type) {
		ArrayList<String> list = new ArrayList<String>();

		for (AttachFile attach : attachFiles) {
			if (attach.getContentType() == type)
				list.add(attach.getFilePath());
		}

		return list;
	}

	private void submitModify() {
		// Sends whatever attachFiles holds after row deletions.
		requestModifyReply(attachFiles);
	}

	private void updateMentionSuggestions() {

		// Finds the mention being typed at the cursor; a null result means the cursor is not
		// inside a mention query.
		MentionInfo query = MentionSpan.parseMention(contentEdit.getText().toString(), contentEdit.getSelectionStart());
		if (query == null) {
			suggestionPopup.hide();

			return;
		}

		if (projectMembers == null) {
			return;
		}

		List<UserProfile> candidates = new ArrayList<>();
		for (ProjectMemberItemDto member : projectMembers) {
			try {
				// The logged-in user is not offered as a mention target.
				if (member.userId == myUserId) {
					continue;
				}

				UserProfile profileVO = new UserProfile();
				// The user id is compared with myUserId and stored as the profile id.
				profileVO.setId(member.userId);
				profileVO.setName(member.name);
				profileVO.setPosition(member.position);
				profileVO.setDeptName(member.deptName);
				profileVO.setCompany(member.company);
				profileVO.setPictureUrl(member.pictureUrl);

				// An empty keyword, such as just after the mention marker, offers every member
				// except the user; otherwise only names matching the keyword are offered.
				if (query.getKeyword().equals("")) {
					candidates.add(profileVO);
				} else if (StringUtils2.containsMatch(profileVO.getName(), query.getKeyword())) {
					candidates.add(profileVO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (candidates.size() > 0) {
			suggestionPopup.show(candidates, query);
		} else {
			suggestionPopup.hide();
		}
	}
	
	final void handleProjectMembers(final PROJT0010Requester requester) {
		Logger.debug(TAG, "PROJT0010 recv. success");

		// Clearing first keeps the list from gaining duplicates when onResume requests members
		// again.
		projectMembers.clear();
		for (int index = 0 ; index < requester.getProjectMemberListCount() ; index++) {
			final ProjectMemberItemDto memberVO = requester.getProjectMemberListItem(index);
			projectMembers.add(memberVO);
		}
	}
	
	/**
	 * Fills the editor and attachment rows from the reply whose page equals replyId. If none
	 * matches, topicReply is null and the editor is not filled.
	 */
	final void handleTopicReply(final PROJT0114Requester requester) {
		Logger.debug(TAG, "PROJT0114 recv. success");
		topicReply = null;
		for (int index = 0 ; index < requester.getTopicRelayListCount() ; index++) {
			FileSearch item = requester.getTopicRelayListItem(index);
			if(item.page == replyId) {
				topicReply = item;
				break;
			}
		}
		if(topicReply != null) {
			Logger.debug(TAG, "PROJT0114 recv. content : " + topicReply.scope);

			((TextView)findViewById(R.id.edit_content)).setText(topicReply.scope+"");
		}
		attachFiles.clear();
		// The status field serves as the file count, so files at indexes 0 through status - 1 are
		// read; with no matching reply, no attachments are added.
		for(int fileIndex = 0 ; topicReply != null && fileIndex< topicReply.status ; fileIndex++) {
			AttachFile modifyAttach = new AttachFile();
			modifyAttach.setFileId(topicReply.files.get(fileIndex).fileId);
		
			modifyAttach.setContentType((short)topicReply.files.get(fileIndex).fileType);
			modifyAttach.setOriginFileName(topicReply.files.get(fileIndex).fileName);
			modifyAttach.setFilePath(topicReply.files.get(fileIndex).fileUrl);
			modifyAttach.setOriginThumb(topicReply.files.get(fileIndex).thumbnailUrl);
			// Size is stored as text here and parsed back to a number when the row is drawn.
			modifyAttach.setFileSize(topicReply.files.get(fileIndex).fileSize+"");
			attachFiles.add(modifyAttach);
		}
		updateAttachCount();
		// The container is emptied before the rows are rebuilt, so a repeated response does not
		// duplicate rows.
		clearAttachViews();
		addAttachmentRows(attachFiles, null);
	}
	private void clearAttachViews() {
		((ViewGroup) findViewById(R.id.layout_attach_container)).removeAllViews();
	}
	private void requestUploadLimit() {
		// Each request method follows the same pattern: build the requester with this activity's
		// handler, prepare it with makeTasRequest, then send it; the reply comes back through
		// ProjectModifyReplyHandler.
		TALKTasRequester requester = new PPTALK103Requester(context, handler);
		requester.makeTasRequest();

		sendRequest(requester);
	}
	private void requestTopicReply() {
		TALKTasRequester requester = new PROJT0114Requester(context,projectId,
				topicId, replyId, handler);
		requester.makeTasRequest();

		sendRequest(requester);
	}
	private void requestProjectMembers() {
		TALKTasRequester requester = new PROJT0010Requester(context,projectId, handler);
		requester.makeTasRequest();

		sendRequest(requester);
	}
	
	private void requestModifyReply(List<AttachFile> attachFiles) {
			// Mention spans in the editor are encoded into the text sent to the server; if the
			// result is empty, the progress dialog is closed and nothing is sent.
			String content = MentionSpan.encodeMentions(contentEdit.getText());
			if (StringUtils2.isEmpty(content)) {
				dialogManager.dismissProgress();
				return;
			}
			Logger.debug(TAG,"requestModifyReply content:"+content);
			// File ids are sent as "[id;id;...]"
			String strfiles = "[";

			// Example: attachments with ids 5 and 9 give "[5;9]", and an empty list gives "[]".
			if (attachFiles != null) {
				if (attachFiles.size() == 0)
					strfiles = "[]";
			}
			if (!strfiles.equals("[]")) {

				for (int index = 0; index < attachFiles.size(); index++) {
					if (index != 0)
						strfiles += ";";
					strfiles += attachFiles.get(index).getFileId();
				}
				strfiles += "]";
			}
			
			Logger.debug(TAG,"requestModifyReply fileList:"+strfiles);

			dialogManager.dismissProgress();
			// The request identifies the reply by replyId alone, together with the encoded text
			// and the file id list.
			TALKTasRequester requester = new PROJT0116Requester(context,
					replyId, content, strfiles, handler);
			requester.makeTasRequest();

			sendRequest(requester);
	}
	
	private void updateAttachCount() {
		TextView tvCount = (TextView) findViewById(R.id.tv_attach_count);
		int count = getAttachCount();
		// For example, 3 attachments show "(3/10)"; the 10 is a fixed label, not taken from the
		// server.
		tvCount.setText(String.format("(%d/%d)", count, 10));
	}
	
	final void showAttachLayout(boolean show) {
		// The attachment area and its add button are shown or hidden together.
		findViewById(R.id.layout_attach).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_message_add_layout).setVisibility(show ? View.VISIBLE : View.GONE);
	}
	
	final void updateModifyButton() {
		// Called after the reply text is loaded, so the button starts enabled only when that text
		// is non-empty.
		if (!TextUtils.isEmpty(((TextView)findViewById(R.id.edit_content)).getText().toString())) {
			findViewById(R.id.btn_modify).setEnabled(true);
		} else {
			findViewById(R.id.btn_modify).setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		AppInfo.hideKeyboard(context, findViewById(R.id.writeFormEditor));
		// When the screen was opened from a notification and is the only activity in its task,
		// Back opens MainActivity on the Talk tab instead of leaving the app.
		if (getIntent().getBooleanExtra("IS_NOTIFICATION", false) && isTaskRoot()) {
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("TO_TAB", "Talk");
			startActivity(intent);
			finish();
		} else
			super.onBackPressed();
	}

	@Override
	public void onServerEvent(int arg0, int arg1, int arg2, Object arg3, Object arg4) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.project_modify_reply_activity);

		// Registered here and unregistered in onDestroy.
		EventBus.getInstance().register(this);
		initContent(savedInstanceState);		
		// initContent must run first because it reads the ids; a missing extra defaults to 0, so
		// the reply is not requested.
		if (projectId > 0 && topicId > 0 && replyId>0) 
			requestTopicReply();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
		Logger.debug(TAG, "^^^^^ ProjectSubMainActivity : onDestroy call !!!, this = " + this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug(TAG, "^^^^^ ProjectSubMainActivity : onNewIntent call !!!, this = " + this);
	}

	@Override
	protected void onResume() {
		AppState.isActive = true;
		Logger.debug(TAG, "^^^^^ MainActivity : onResume call !!!, this = " + this);
		super.onResume();
		// Members are reloaded on every resume, so mention suggestions reflect the current
		// membership.
		requestProjectMembers();
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {

		contentEdit = (EditText)findViewById(R.id.edit_content);
		final TextWatcher EditTextWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Applies the same rule as updateModifyButton on every edit, including the setText
				// done when the reply is loaded.
				if (s.length() > 0) {
					findViewById(R.id.btn_modify).setEnabled(true);
				} else {
					findViewById(R.id.btn_modify).setEnabled(false);
				}
				// Each edit checks again whether the cursor is inside a mention query.
				updateMentionSuggestions();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		contentEdit.addTextChangedListener(EditTextWatcher);
	

		findViewById(R.id.btn_modify).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_modify).setOnClickListener(this);
		
		// The response sets maxFileSize, the file permission preferences and whether the
		// attachment area is shown.
		requestUploadLimit();

		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_file_img).showImageForEmptyUri(R.drawable.img_file_img)
				.showImageOnFail(R.drawable.img_file_img).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();

		roomThumbOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_room_default).
				showImageForEmptyUri(R.drawable.thumb_room_default).showImageOnFail(R.drawable.thumb_room_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	
		suggestionPopup = new BottomSheetView(context, findViewById(R.id.layout_reply),
				new Function2<UserProfile, MentionInfo, Unit>() {
					@Override
					public Unit invoke(UserProfile userProfile, MentionInfo mentionQuery) {
						// Replace the typed mention text with a clickable "#" span for the chosen member.
						SpannableStringBuilder sb = new SpannableStringBuilder("#");
						sb.setSpan(new MentionSpan(ProjectModifyReplyActivity.this, userProfile), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						// The typed query range is removed and the one-character span is inserted
						// at its start; LinkMovementMethod makes the span clickable, and a space
						// is appended at the end of the text.
						contentEdit.getText().delete(mentionQuery.getStart(), mentionQuery.getEnd());
						contentEdit.setMovementMethod(LinkMovementMethod.getInstance());
						contentEdit.getText().insert(mentionQuery.getStart(), sb);
						contentEdit.append(" ");
						return null;
					}
				}, imageLoader, roomThumbOptions);
		
		intent = getIntent();

		if (intent != null) {
			// Missing extras default to 0 for the ids and to false for isReply.
			projectId = intent.getIntExtra("PROJECT_ID", 0);
			topicId = intent.getIntExtra("PROJECT_TOPIC_ID", 0);
			replyId = intent.getIntExtra("PROJECT_REPLY_ID", 0);
			isReply = intent.getBooleanExtra("PROJECT_IS_REPLY", false);
			Logger.info(TAG, "recevied mProjectId is " + projectId+", mTopicId:"+topicId+", mReplyId:"+replyId+", mIsReply:"+isReply);
		} else
			Logger.info(TAG, "recevied intent is null");

		findViewById(R.id.back_btn).setOnClickListener(this);
		// A true isReply shows the modify-reply title; otherwise the reply-of-reply title is
		// shown.
		if(isReply) 
			((TextView) findViewById(R.id.title_name)).setText(getString(R.string.popup_menu_modify_reply));
		else	
			((TextView) findViewById(R.id.title_name)).setText(getString(R.string.popup_menu_modify_reply_of_reply));
		
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void bindView(View convertView) {

	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.back_btn) {
			onBackPressed();
		} else if (v.getId() == R.id.btn_modify) {
			// submitModify runs from the confirm dialog's dismiss listener, not from a
			// positive-button callback.
			dialogManager.showConfirm(context.getString(R.string.save_project_popup_msg)
					, new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
								ProjectModifyReplyActivity.this.submitModify();
						}
					});
		} else if (v.getId() == R.id.btn_message_send) {
				// The send button asks for confirmation only when the editor has text.
				if (contentEdit.getText().toString().length() > 0) {
					dialogManager.showConfirm(context.getString(R.string.save_project_popup_msg)
							, new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									ProjectModifyReplyActivity.this.submitModify();
								}
							});
			}
		}

	}
}
