/*
 * Shows one project topic with its reply thread and lets the user post a reply that can carry
 * mentions and up to ten attachments. Every server response comes back through ReplyHandler. On
 * resume, if the project, topic and reply ids are all positive, it requests the replies
 * (PROJT0114). Success there requests the project detail (PROJT0005), and success there requests
 * the topic list (PROJT0103); otherwise it starts at the project detail. Sending uploads each
 * local attachment in turn, then posts the reply (PROJT0111), and success clears the form and
 * reloads the thread. mDisableWrite only ever gains true, and it decides whether the reply bar is
 * shown.
 */
package com.telvetia.mt.ui.project;

import com.telvetia.mt.AppState;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvetia.mt.TMTApplication;
import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseActivity;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvetia.mt.util.BitmapUtil;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.swiperefresh.RefreshDirection;
import com.telvetia.mt.core.ui.component.swiperefresh.SwipeRefreshLayout;
import com.telvetia.mt.config.ProjectRepository;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.BaseResponse;
import com.telvetia.mt.model.MentionInfo;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.model.letterdata.ChatAttachment;
import com.telvetia.mt.dto.project.ProjectMemberItemDto;
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.dto.project.Post;
import com.telvetia.mt.dto.project.ProjectDetailItem;
import com.telvetia.mt.dto.project.FileSearch;
import com.telvetia.mt.dto.project.ViewerAttachment;
import com.telvetia.mt.net.http.FileTransferClient;
import com.telvetia.mt.net.http.MultipartRequest;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.protocol.TALKTasRequester;
import com.telvetia.mt.protocol.project.PROJT0005Requester;
import com.telvetia.mt.protocol.project.PROJT0103Requester;
import com.telvetia.mt.protocol.project.PROJT0111Requester;
import com.telvetia.mt.protocol.project.PROJT0112Requester;
import com.telvetia.mt.protocol.project.PROJT0113Requester;
import com.telvetia.mt.protocol.project.PROJT0114Requester;
import com.telvetia.mt.protocol.talk.PPTALK103Requester;
import com.telvetia.mt.ui.attach.AttachmentLoadActivity;
import com.telvetia.mt.ui.attach.AttachmentType;
import com.telvetia.mt.ui.component.BottomSheetView;
import com.telvetia.mt.ui.component.ItemPopupMenu;
import com.telvetia.mt.ui.component.NotificationHelper;
import com.telvetia.mt.ui.component.mention.MentionSpan;
import com.telvetia.mt.ui.main.MainActivity;
import com.telvetia.mt.ui.project.sidemenu.ProjectReplyAdapter;
import com.telvetia.mt.ui.talk.menu.AttachOption;
import com.wemeets.meettalk.yura.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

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
 * Registers with the EventBus in onCreate and unregisters in onDestroy, but its onServerEvent
 * callback returns without acting. The key, long-click, bindView and getLabel overrides also
 * return fixed values and do no work.
 */
public class ProjectTopicReplyActivity extends PermissionActivity implements EventListener, ProjectItemRenderer, View.OnClickListener, View.OnLongClickListener, View.OnKeyListener, SwipeRefreshLayout.OnRefreshListener, ProjectReplyAdapter.ReplyActionListener
{
	final static String TAG = ProjectTopicReplyActivity.class.getSimpleName();

	/**
	 * Refilled from ProjectRepository on each successful PROJT0114 response; it is the source list
	 * for mention suggestions in updateMentionSuggestions.
	 */
	private List<ProjectMemberItemDto> mListMemberData = new ArrayList<ProjectMemberItemDto>();
	private ArrayList<FileInfo> mlistFile = new ArrayList<FileInfo>();
	/**
	 * Assigned by both handleTopicDetail and handleTopicReplies, so whichever response arrives
	 * last decides the topic shown.
	 */
	private Post mTopicDetailItem;
	private ProjectDetailItem mProjectDetail;
	/**
	 * Starts false and is only ever OR-ed with new conditions, so once writing is disabled it
	 * stays disabled for the life of the activity.
	 */
	private Boolean mDisableWrite = false;
	private Intent mIntent;
	// 글 상세 data
	public int mProjectId = -1;
	public int mTopicId = -1;
	public int mReplyId = -1;
	/**
	 * Taken from the PROJECT_WRITE_REPLY extra; it makes the first PROJT0114 success open the
	 * keyboard on the editor, and is then reset so that happens once.
	 */
	private boolean mWriteReply = false;
	/**
	 * True when the project detail reports status 1.
	 */
	private boolean mIsProjectEnded = false;

	ListView mListViewUserData = null;

	private final ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Flat list of every file across all replies, rebuilt from scratch on each PROJT0114 response
	 * that has replies and handed to the adapter.
	 */
	private ArrayList<ViewerAttachment> mArrayAttachFilesData = new ArrayList<>();
	protected RecyclerView mlistDetailData = null;
	protected ProjectReplyAdapter mlistDetailAdapter = null;

	EditText mTextSendContents;

	private InputMethodManager mInputManager;
	private ItemPopupMenu mAttachmentPopupMenu;
	protected SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes; this is the default until a successful PPTALK103
	 * response replaces it with the server's byte size.
	 */
	long mRestrictionFileSize = 20 * 1024 * 1024;

	/**
	 * Local files picked but not yet uploaded; onActivityResult caps it at ten, and
	 * uploadAttachment sends them in list order.
	 */
	List<AttachFile> mAttachmentList = new ArrayList<>();
	/**
	 * Maps each AttachFile copied into the cache to the path the picker returned, so picking the
	 * same source again is still seen as a duplicate. IdentityHashMap matches keys by reference,
	 * so lookups only work with the same instances held in mAttachmentList.
	 */
	private final Map<AttachFile, String> originalPaths = new IdentityHashMap<>();
	/**
	 * Counts toward the ten-item limit together with mAttachmentList and is cleared after a
	 * successful post.
	 */
	List<ChatAttachment> mResultAttachList = new ArrayList<>();
	private BottomSheetView mBottomSheetView;
	// Not referenced in this screen
	private static final int REQUEST_CODE_DEFAULT = 1000;
	/**
	 * Request code for every picker launch; onActivityResult acts only on this code with
	 * RESULT_OK.
	 */
	private static final int REQUEST_ATTACH = 1001;
	// Never assigned, so attachment thumbnails are shown with default options
	private DisplayImageOptions mFileDisplayOptions;
	private FileSearch mTopicRelayItem;
	/**
	 * Set from the reply whose totalCount is 1 (the last such reply wins) and passed to
	 * PROJT0111Requester when posting; it is 0 until then.
	 */
	private int mTopicReplyId;
	private String mProjectTitle = "";
	private String mProjectTopicTitle = "";
	/**
	 * Opens the picker chosen from the attachment popup. Photo and document pickers get the free
	 * slots, 10 - getAttachmentCount(); for example, with 3 attached they allow 7. Video is fixed
	 * at one item. The 200 * 1024 * 1024 limit is 209,715,200 bytes. Gallery pickers also get the
	 * paths already chosen of the same type code. Camera, video capture and recording pass -1 and
	 * no paths.
	 */
	private ItemPopupMenu.OnItemSelectedListener mAttachmentOptionListener = item -> {
		switch ((AttachOption)item)
		{
			case PHOTO_ALBUM: {
				//사진 앨범 보내기 기능 처리
				AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.IMAGE, (10 - getAttachmentCount()), -1, getAttachmentPathsByType(0), REQUEST_ATTACH);

				break;
			}

			case VIDEO_ALBUM: {
				AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.VIDEO, 1, 200 * 1024 * 1024, getAttachmentPathsByType(1), REQUEST_ATTACH);
				break;
			}

			case FILE_ALBUM: {
				//Android 11에서 request 대상이 변경,
				String permission;
				// From Android 11 (R) the read permission is requested; below it, the write
				// permission.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
					permission = Manifest.permission.READ_EXTERNAL_STORAGE;
				} else {
					permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				}

				// The document picker is launched only on Android 6.0 and above after the
				// permission is granted; below that this case does nothing, and a denial also does
				// nothing.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {			//M : (marshmallow) Android 6.0
					requestPermission(permission, new BaseFragment.PermissionCallback() {
						@Override
						public void onGranted() {
							AttachmentLoadActivity.startAttachmentLoad(ProjectTopicReplyActivity.this, AttachmentType.DOCUMENT, (10 - getAttachmentCount()), 200 * 1024 * 1024, getAttachmentPathsByType(3), REQUEST_ATTACH);
						}

						@Override
						public void onDenied() {

						}
					});
				}

				break;
			}

			case TAKE_PHOTO: {
				//사진 촬영 후 보내기 기능 처리
				AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.CAMERA_IMAGE, -1, 200 * 1024 * 1024, null, REQUEST_ATTACH);

				break;
			}

			case TALK_VIDEO: {
				AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.CAMERA_VIDEO, -1, 200 * 1024 * 1024, null, REQUEST_ATTACH);

				break;
			}

			case RECORD: {
				//음성 녹음 후 보내기 기능 처리
				AttachmentLoadActivity.startAttachmentLoad(this, AttachmentType.AUDIO_RECODING, -1, 200 * 1024 * 1024, null, REQUEST_ATTACH);

				break;
			}

			default: {
			}
		}
	};
	private DisplayImageOptions mProfileOptions;
	/**
	 * Called when a member is picked from the mention sheet. It deletes the typed mention range
	 * [start, end), inserts a one-character "#" that carries a MentionSpan for that profile at
	 * start, then appends a space. LinkMovementMethod is set so the span can react to touches in
	 * the editor.
	 */
	private Function2<UserProfile, MentionInfo, Unit> mUserProfileClickListener = new Function2<UserProfile, MentionInfo, Unit>()
	{
		@Override
		public Unit invoke(UserProfile profile, MentionInfo mentionRange)
		{
			SpannableStringBuilder ssb = new SpannableStringBuilder("#");
			ssb.setSpan(new MentionSpan(ProjectTopicReplyActivity.this, profile), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			mTextSendContents.getText().delete(mentionRange.getStart(), mentionRange.getEnd());
			mTextSendContents.setMovementMethod(LinkMovementMethod.getInstance());
			mTextSendContents.getText().insert(mentionRange.getStart(), ssb);
			mTextSendContents.append(" ");

			return null;
		}
	};
	/**
	 * Inflates one row per item into layout_attach_container for either list; a null list is
	 * skipped. Each row's tag holds its own item, so the row's delete button removes that row and
	 * the matching list entry, then refreshes the count label.
	 */
	private void addAttachmentRows(List<AttachFile> mAttachFileList, List<ChatAttachment> result)
	{
		ViewGroup layout = (ViewGroup) findViewById(R.id.layout_attach_container);

		//한줄씩 로딩
		if(mAttachFileList != null){
			for (AttachFile attachFile : mAttachFileList)
			{
				LayoutInflater inflater = LayoutInflater.from(ProjectTopicReplyActivity.this);
				View row = inflater.inflate(R.layout.layout_attach_row, null);
				row.setTag(attachFile);
				((TextView) row.findViewById(R.id.tv_file_name)).setText(attachFile.getOriginFileName());
				// getFileSize is a string; if parsing throws, the size shown is formatSize(0).
				try
				{
					((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(Long.parseLong(attachFile.getFileSize())));
				}
				catch (Exception e)
				{
					((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(0));
				}

				row.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						layout.removeView(row);
						// List.remove(Object) drops the first element equal to the tag, so only
						// this row's item leaves the list.
						mAttachmentList.remove(row.getTag());

						updateAttachmentCount();
					}
				});

				ImageView thumbnail = row.findViewById(R.id.img_thumbnail);

				if (FileUtils2.isImageFile(attachFile.getOriginFileName()))
				{
					if(attachFile.getFilePath().startsWith("content://")){
						thumbnail.setImageBitmap(BitmapUtil.loadThumbnail(ProjectTopicReplyActivity.this, Uri.parse(attachFile.getFilePath())));
					}else{
						thumbnail.setImageBitmap(BitmapUtil.loadThumbnail(ProjectTopicReplyActivity.this, Uri.fromFile(new File(attachFile.getFilePath()))));
					}
				}
				else if (FileUtils2.isArchiveFile(attachFile.getOriginFileName()))
				{
					thumbnail.setImageResource(R.drawable.img_file_zip);
				}
				else if (FileUtils2.isDocumentFile(attachFile.getOriginFileName()))
				{
					thumbnail.setImageResource(R.drawable.img_file_doc);
				}
				else if (FileUtils2.isAudioFile(attachFile.getOriginFileName()))
				{
					thumbnail.setImageResource(R.drawable.img_file_audio);
				}
				else if (FileUtils2.isVideoFile(attachFile.getOriginFileName()))
				{
					thumbnail.setImageResource(R.drawable.img_file_mov);
				}
				else
				{
					thumbnail.setImageResource(R.drawable.img_file_basic);
				}

				layout.addView(row);
			}
		}

		if(result != null){
			for (ChatAttachment attachFile : result)
			{
				LayoutInflater inflater = LayoutInflater.from(ProjectTopicReplyActivity.this);
				View row = inflater.inflate(R.layout.layout_attach_row, null);
				row.setTag(attachFile);
				((TextView) row.findViewById(R.id.tv_file_name)).setText(attachFile.fileName);
				try
				{
					((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(attachFile.fileSize));
				}
				catch (Exception e)
				{
					((TextView) row.findViewById(R.id.tv_info)).setText(FileUtils2.formatSize(0));
				}

				row.findViewById(R.id.btn_file_delete).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						layout.removeView(row);
						mResultAttachList.remove(row.getTag());

						updateAttachmentCount();
					}
				});

				ImageView thumbnail = row.findViewById(R.id.img_thumbnail);
				if (FileUtils2.isImageFile(attachFile.fileName))
				{
					// The remote thumbnail is fetched only when downloads are permitted; otherwise
					// an empty URI makes the loader show its empty-URI image without any network
					// fetch.
					if(AppPreferences.getInstance(context).isDownloadPermitted() == true){
						mImageLoader.displayImage(attachFile.fileUrl, thumbnail, mFileDisplayOptions);
					}else{
						mImageLoader.displayImage("", thumbnail, mFileDisplayOptions);
					}
				}
				else if (FileUtils2.isArchiveFile(attachFile.fileName))
				{
					thumbnail.setImageResource(R.drawable.img_file_zip);
				}
				else if (FileUtils2.isDocumentFile(attachFile.fileName))
				{
					thumbnail.setImageResource(R.drawable.img_file_doc);
				}
				else if (FileUtils2.isAudioFile(attachFile.fileName))
				{
					thumbnail.setImageResource(R.drawable.img_file_audio);
				}
				else if (FileUtils2.isVideoFile(attachFile.fileName))
				{
					thumbnail.setImageResource(R.drawable.img_file_mov);
				}
				else
				{
					thumbnail.setImageResource(R.drawable.img_file_basic);
				}

				layout.addView(row);
			}
		}
	}

	// 전송이미지 생성
	private void copyAttachmentToCache(AttachFile attachFile)
	{
		File cacheFile = new File(getExternalCacheDir() + "/" + "ProjectTemp/");
		if (!cacheFile.exists())
		{
			cacheFile.mkdirs();
		}

		ReadableByteChannel inChannel = null;
		WritableByteChannel outChannel = null;
		try
		{
			String name = "" + System.currentTimeMillis();
			File copyTargetFile = new File(cacheFile, name);
			// The name is the current milliseconds; if file T exists it tries T_1, then T_2 and so
			// on until a free name is found.
			for (int n = 1; copyTargetFile.exists(); n++)
			{
				copyTargetFile = new File(cacheFile, name + "_" + n);
			}
			FileOutputStream outputStream = new FileOutputStream(copyTargetFile);
			outChannel = Channels.newChannel(outputStream);
			InputStream inputStream = TMTApplication.appContext.getContentResolver().openInputStream(Uri.parse(attachFile.getFilePath()));

			inChannel = Channels.newChannel(inputStream);

			copyChannel(inChannel, outChannel);

			attachFile.setFilePath(copyTargetFile.getAbsolutePath());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (inChannel != null)
			{
				try
				{
					inChannel.close();
				}
				catch (Exception e)
				{
				}
			}

			if (outChannel != null)
			{
				try
				{
					outChannel.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * Copies through a 16 KiB direct buffer until read returns -1. A write may take only part of
	 * the buffer, so compact keeps the unwritten bytes for the next round instead of losing them.
	 */
	private void copyChannel(ReadableByteChannel src, WritableByteChannel dest) throws IOException
	{
		ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);

		while (src.read(buffer) != -1)
		{
			buffer.flip();
			dest.write(buffer);
			buffer.compact();
		}
		// After the last compact the buffer is back in fill mode; flipping again and draining
		// writes whatever bytes the loop left behind.
		buffer.flip();

		while (buffer.hasRemaining())
		{
			dest.write(buffer);
		}
	}

	/**
	 * Sum of both attachment lists, treating null as empty; it drives the ten-slot math in the
	 * picker and the "(n/10)" label.
	 */
	private int getAttachmentCount()
	{
		int count = 0;
		if (mResultAttachList != null)
		{
			count += mResultAttachList.size();
		}
		if (mAttachmentList != null)
		{
			count += mAttachmentList.size();
		}

		return count;
	}

	/**
	 * Type codes match uploadAttachment's switch: 0 image, 1 video, 2 audio, 3 document. Only
	 * local, not-yet-uploaded items are scanned.
	 */
	private ArrayList<String> getAttachmentPathsByType(int type)
	{
		ArrayList<String> resultList = new ArrayList<>();

		for (AttachFile item : mAttachmentList)
		{
			if (item.getContentType() == type)
			{
				resultList.add(item.getFilePath());
			}
		}

		return resultList;
	}

	/**
	 * Hides the keyboard, the mention sheet and all dialogs before sending. With local
	 * attachments, the upload chain starts at index 0 with an empty result list, but only on
	 * Android 6.0 and above once permission is granted; a denial does nothing. Without attachments
	 * the text is posted directly.
	 */
	private void submitReply()
	{
		mInputManager.hideSoftInputFromWindow(mTextSendContents.getWindowToken(), 0);

		mBottomSheetView.hide();

		dialogManager.dismissAll();

		if (mAttachmentList != null && mAttachmentList.size() > 0)
		{
			String permission;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				permission = Manifest.permission.READ_EXTERNAL_STORAGE;
			} else {
				permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
			}

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {			//M : (marshmallow) Android 6.0
				requestPermission(permission, new BaseFragment.PermissionCallback() {
					@Override
					public void onGranted() {
						uploadAttachment(mAttachmentList, 0, new ArrayList<>());
					}

					@Override
					public void onDenied() {

					}
				});
			}
		}
		else
		{
			submitTopicReply(null);
		}
	}
	/**
	 * Runs on every text change. MentionSpan.parseMention looks at the text around the cursor;
	 * when it finds a range, the sheet lists members (excluding the current user) whose names
	 * match the keyword, or every member for an empty keyword. An empty match list, or no range,
	 * hides the sheet.
	 */
	private void updateMentionSuggestions()
	{
		MentionInfo range = MentionSpan.parseMention(mTextSendContents.getText().toString(), mTextSendContents.getSelectionStart());
		if (range != null)
		{
			if (mListMemberData == null)
			{
				return;
			}

			List<UserProfile> inviteuser = new ArrayList<>();

			for (ProjectMemberItemDto item : mListMemberData)
			{
				try
				{
					// The member whose userId equals myUserId is left out of the list.
					if (item.userId == myUserId)
						continue;

					UserProfile user = new UserProfile();
					user.setId(item.userId);
					user.setName(item.name);
					user.setDeptName(item.deptName);
					user.setPosition(item.position);
					user.setPictureUrl(item.pictureUrl);
					if(range.getKeyword().equals("")) {
						inviteuser.add(user);
					}else {
						if (StringUtils2.containsMatch(user.getName(), range.getKeyword()))
							inviteuser.add(user);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// The sheet appears only when at least one member matches, so typing a keyword that
			// fits no one closes it.
			if (inviteuser.size() > 0)
			{
				mBottomSheetView.show(inviteuser, range);
			}
			else
			{
				mBottomSheetView.hide();
			}
		}
		else
		{
			mBottomSheetView.hide();
		}

	}

	/**
	 * The handler is created in the constructor so it already exists when initContent sends its
	 * first request during onCreate.
	 */
	public ProjectTopicReplyActivity()
	{
		handler = new ReplyHandler(this);
	}

	/**
	 * Status 1 marks the project as ended. Writing is also disabled for a public project when the
	 * user is not a member; both checks ignore case and treat null as not "Y". For example,
	 * publicYn "y" with memberYn "N" hides the reply bar.
	 */
	final void handleProjectDetail(PROJT0005Requester requester)
	{
		Logger.info(TAG, "PROJT0005 recv. success");
		mProjectDetail = requester.getProjectDetailItem();
		mProjectTitle = mProjectDetail.title;
		mIsProjectEnded = (mProjectDetail.status == 1);
		mDisableWrite = mDisableWrite || (mProjectDetail.status == 1)
				|| (("Y".equalsIgnoreCase(mProjectDetail.publicYn)) && !"Y".equalsIgnoreCase(mProjectDetail.memberYn));
		Logger.info(TAG, "PROJT0005 recv. mProjectTitle:" + mProjectTitle + ", mIsProjectEnded:" + mIsProjectEnded + ", mDisableWrite:" + mDisableWrite);
		findViewById(R.id.layout_reply).setVisibility(mDisableWrite ? View.GONE : View.VISIBLE);
		if (mlistDetailAdapter != null)
		{
			// The adapter may be null if initContent returned early.
			mlistDetailAdapter.setProjectEnded(mProjectDetail.status == 1);
		}
	}

	/**
	 * Walks the topic list and stops at the entry whose index equals mTopicId. If none matches,
	 * mTopicDetailItem is left at the last entry; an empty list leaves the previous value.
	 */
	final void handleTopicDetail(PROJT0103Requester requester)
	{
		Logger.info(TAG, "PROJT0103 recv. success");
		for (int i = 0; i < requester.getTopicListCount(); i++)
		{
			mTopicDetailItem = requester.getTopicListItem(i);

			if (mTopicDetailItem.index == mTopicId)
			{
				break;
			}
		}

		if (mTopicDetailItem == null)
			return;
		((TextView) findViewById(R.id.subject)).setText(mTopicDetailItem.createdAt);

		((TextView) findViewById(R.id.content)).setText(mTopicDetailItem.updatedAt);

		// deletedAt is formatted with the topic_date_type pattern for the date label.
		String regDate = DateUtils.formatDate(mTopicDetailItem.deletedAt, context.getResources().getString(R.string.topic_date_type));
		((TextView) findViewById(R.id.reg_date)).setText(regDate);
	}

	private DisplayImageOptions mFileDefaultOptions;

	/**
	 * Fills the header from the topic item and rebuilds the thread. Each reply becomes a level-0
	 * ReplyItem. Each file on a reply becomes a level-1 child item and also a ViewerAttachment in
	 * the flat list. A topic group of 1 adds to mDisableWrite.
	 */
	final void handleTopicReplies(PROJT0114Requester requester)
	{
		Logger.info(TAG, "PROJT0114 recv. success");
		mTopicRelayItem = requester.getTopicRelayItem();
		mTopicDetailItem = requester.getTopicItem();
		mListMemberData.clear();
		mListMemberData.addAll(ProjectRepository.Companion.getInstance().getMemberList(mProjectId));
		// If a reply's page equals this stored id (string compare, case ignored), the pending
		// project-reply notification is cancelled.
		String notiRoomIdString = AppPreferences.getInstance(context).getLastNotiReplyId();

		if (mTopicDetailItem != null)
		{
			mProjectTopicTitle = mTopicDetailItem.createdAt;

			Logger.info(TAG, "processPROJT0114 recv. mProjectTopicTitle:" + mProjectTopicTitle);

			((TextView) findViewById(R.id.subject)).setText(mTopicDetailItem.createdAt);

			((TextView) findViewById(R.id.content)).setText(mTopicDetailItem.updatedAt);

			String regDate = DateUtils.formatDate(mTopicDetailItem.deletedAt, context.getResources().getString(R.string.topic_date_type));
			((TextView) findViewById(R.id.reg_date)).setText(regDate);

			mDisableWrite = mDisableWrite || (mTopicDetailItem.group == 1);			//1:마감됨

			Logger.info(TAG, "PROJT0114 recv. mProjectTitle:" + mProjectTitle + ", mIsProjectEnded:" + mIsProjectEnded + ", mDisableWrite:" + mDisableWrite);
			findViewById(R.id.layout_reply).setVisibility(mDisableWrite ? View.GONE : View.VISIBLE);
		}

		// With zero replies nothing below runs, so the adapter keeps whatever items it had.
		if (requester.getTopicRelayListCount() > 0)
		{
			mArrayAttachFilesData.clear();
			List<ProjectReplyAdapter.ReplyItem> replyItemList = new ArrayList<>();
			for (int i = 0; i < requester.getTopicRelayListCount(); i++)
			{
				ProjectReplyAdapter.ReplyItem replyItem = new ProjectReplyAdapter.ReplyItem(0, requester.getTopicRelayListItem(i), null,0);
				if (!TextUtils.isEmpty(notiRoomIdString) && notiRoomIdString.equalsIgnoreCase("" + requester.getTopicRelayListItem(i).page))
				{
					NotificationHelper.getInstance(context).cancelProjectReplyNotification();
				}

				if(requester.getTopicRelayListItem(i).totalCount == 1)
				{
					mTopicReplyId = requester.getTopicRelayListItem(i).page;
				}

				if(requester.getTopicRelayListItem(i).files.size() > 0){
					replyItem.children = new ArrayList<>();

					for(int j = 0; j < requester.getTopicRelayListItem(i).files.size(); j++)
					{
						Logger.debug(TAG,j + " level:"+requester.getTopicRelayListItem(i).totalCount);

						replyItem.children.add(new ProjectReplyAdapter.ReplyItem(1,null,requester.getTopicRelayListItem(i).files.get(j),requester.getTopicRelayListItem(i).totalCount));

						ViewerAttachment mteAttachFilesData = new ViewerAttachment();
						mteAttachFilesData.setFileId(requester.getTopicRelayListItem(i).files.get(j).fileId);
						mteAttachFilesData.setFileName(requester.getTopicRelayListItem(i).files.get(j).fileName);
						mteAttachFilesData.setFileSize(requester.getTopicRelayListItem(i).files.get(j).fileSize);
						mteAttachFilesData.setFileUrl(requester.getTopicRelayListItem(i).files.get(j).fileUrl);
						mteAttachFilesData.setFileSeq(requester.getTopicRelayListItem(i).files.get(j).fileSeq);
						mteAttachFilesData.setThumbnailUrl(requester.getTopicRelayListItem(i).files.get(j).thumbnailUrl);
						mteAttachFilesData.setRegUserId(requester.getTopicRelayListItem(i).pageSize);					// 첨부할때 세팅해야하는 필수항목 시작
						mteAttachFilesData.setRegUserName(requester.getTopicRelayListItem(i).keyword);
						mteAttachFilesData.setProjectId(mProjectId);	// 프로젝트 아이디
						mteAttachFilesData.setTopicId(mTopicId);		// 주제 아이디
						mteAttachFilesData.setReplyId(mReplyId);
						// startDate must be a numeric string; otherwise Long.parseLong throws out
						// of this handler.
						mteAttachFilesData.setRegDate(Long.parseLong(requester.getTopicRelayListItem(i).startDate)); //등록일
						Logger.debug(TAG, "#2 mlistUserData.startDate : "+ requester.getTopicRelayListItem(i).startDate);
						mArrayAttachFilesData.add(mteAttachFilesData);

					}
				}

				replyItemList.add(replyItem);
			}

			mlistDetailAdapter.setItems(replyItemList);

			if(mProjectDetail != null)
			{
				mlistDetailAdapter.setProjectEnded(mProjectDetail.status == 1);
			}

			// The first reply's startDate goes along with the whole attachment list.
			mlistDetailAdapter.setAttachFiles(mArrayAttachFilesData, requester.getTopicRelayListItem(0).startDate); //첨부파일 Set
			// The adapter is attached here on each successful load, which is also when a fresh
			// adapter built in onRefresh first reaches the list.
			mlistDetailData.setAdapter(mlistDetailAdapter);
			mlistDetailAdapter.setListener(this);
		}

		if (mWriteReply)
		{
			// The 300 ms delay gives the rebuilt list and layout time to settle before focus moves
			// to the editor.
			new Handler().postDelayed(new Runnable()
			{
				public void run()
				{
					mWriteReply = false;

					// Force the soft keyboard open on the reply editor.
					mTextSendContents.clearFocus();
					mTextSendContents.requestFocus();
					InputMethodManager imm = mInputManager;
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInputFromWindow(mTextSendContents.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
				}
			}, 300);
		}
	}

	final void requestTopicDetail()
	{
		// Only the project id is sent; handleTopicDetail picks out the current topic from the
		// returned list.
		PROJT0103Requester requester = new PROJT0103Requester(context, mProjectId, handler);
		requester.makeTasRequest();

		sendRequest(requester);
	}

	private void requestUploadSettings()
	{
		// Fetches the upload settings (size limit, allowed extensions, permissions); the response
		// decides whether the attachment controls are shown.
		TALKTasRequester requester = new PPTALK103Requester(context, handler);
		requester.makeTasRequest();

		sendRequest(requester);
	}

	final void clearAttachmentViews()
	{
		ViewGroup layout = (ViewGroup) findViewById(R.id.layout_attach_container);
		layout.removeAllViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info(TAG, "onActivityResult here 0 ");
		if (requestCode == REQUEST_ATTACH && resultCode == RESULT_OK)
		{
			Logger.info(TAG, "onActivityResult here");

			// Rows for items the user had already picked are kept; only newly accepted items get
			// rows.
			List<AttachFile> selectedInfos = data.getParcelableArrayListExtra("list");
			data.getStringArrayListExtra("deleteList");
			if (selectedInfos == null)
			{
				return;
			}
			Logger.info(TAG, "onActivityResult here size:" + selectedInfos.size());

			// Each returned item is skipped if it matches an existing item's current path or its
			// remembered original path. Adding stops at ten with a warning; for example, with 9
			// items and 3 new picks, the first is added and the second triggers the warning, so
			// the third is never looked at. Only mAttachmentList is counted against the cap here.
			boolean showCountWarning = false;
			List<AttachFile> addedItems = new ArrayList<>();

			for (AttachFile info : selectedInfos)
			{
				Logger.info(TAG, "onActivityResult, select attach : " + info.getFilePath());

				boolean isDuplicated = false;
				for (AttachFile exist : mAttachmentList)
				{
					// For items never copied, originalPaths.get returns null, so the second
					// comparison is false.
					if (exist.getFilePath().equals(info.getFilePath())
							|| info.getFilePath().equals(originalPaths.get(exist)))
					{
						Logger.info(TAG, "onActivityResult, 중복아이템");
						isDuplicated = true;
						break;
					}
				}

				if (isDuplicated)
				{
					continue;
				}

				if (mAttachmentList.size() >= 10)
				{
					showCountWarning = true;
					break;
				}
				else
				{
					addedItems.add(info);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						// The original path is stored before the copy because
						// copyAttachmentToCache overwrites the item's path.
						originalPaths.put(info, info.getFilePath());
						copyAttachmentToCache(info);
					}

					mAttachmentList.add(info);
				}
			}

			if (showCountWarning)
			{
				Toast.makeText(this, getString(R.string.file_count_exceed, 10), Toast.LENGTH_SHORT).show();
			}

			addAttachmentRows(addedItems, null);

			updateAttachmentCount();
		}
		else
		{
			Logger.info(TAG, "onActivityResult here eddfewrewe");
			return;
		}
	}

	/**
	 * Shows the combined count against the fixed limit, for example "(3/10)".
	 */
	final void updateAttachmentCount()
	{
		((TextView) findViewById(R.id.tv_attach_count)).setText(String.format("(%d/%d)", getAttachmentCount(), 10));
	}

	/**
	 * Drives both the attachment panel and the add button from the upload permission.
	 */
	final void showAttachmentLayout(boolean isShow)
	{
		findViewById(R.id.layout_attach).setVisibility(isShow ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_message_add_layout).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * Uploads one item, then recurses from the success callback. Each success appends the server's
	 * file entries to tempAttachList. After the last index the reply is posted with the collected
	 * list. Any failure shows the failure dialog and stops the chain, and nothing is posted. Type
	 * codes map to IMAGE, VIDEO, AUDIO and DOCUMENT; any other code is sent as ETC.
	 */
	private void uploadAttachment(List<AttachFile> attachFileList, int currentIndex, List<ChatAttachment> tempAttachList)
	{
		int from = myUserId;
		try
		{
			final int type = attachFileList.get(currentIndex).getContentType();

			String serviceType = "ETC";

			switch (type)
			{
				case 0:
				{
					serviceType = "IMAGE";
					break;
				}

				case 1:
				{
					serviceType = "VIDEO";
					break;
				}

				case 3:
				{
					serviceType = "DOCUMENT";
					break;
				}

				case 2:
				{
					serviceType = "AUDIO";
					break;
				}
			}

			Map<String, String> params = new HashMap<>();
			// regId carries the value of myUserId.
			params.put("regId", "" + from);
			params.put("file-type", serviceType);

			FileTransferClient.FilePart filePart = null;

			// Images are sent as bytes from BitmapUtil.loadBitmapBytes, falling back to the raw
			// file bytes if that throws; every other type is streamed from its path.
			if (type == 0)
			{
				byte[] bytes;
				try
				{
					bytes = BitmapUtil.loadBitmapBytes(this, attachFileList.get(currentIndex).getFilePath());
				}
				catch (Exception e)
				{
					e.printStackTrace();
					bytes = FileUtils.readFileToByteArray(new File(attachFileList.get(currentIndex).getFilePath()));
				}

				filePart = new FileTransferClient.FilePart("file", attachFileList.get(currentIndex).getOriginFileName(), bytes);
			}
			else
			{
				filePart = new FileTransferClient.FilePart("file", attachFileList.get(currentIndex).getOriginFileName(), attachFileList.get(currentIndex).getFilePath());
			}

			MultipartRequest.upload(new MultipartRequest.UploadListener<BaseResponse>()
			{
				@Override
				public void onFailure(String code, String msg)
				{
					Logger.info("TEST", "onFailure, errMsg : " + code);
					showUploadFailure();
				}

				@Override
				public void onProgress(int length, int progress)
				{
					Logger.debug(TAG, "UploadRequest onProgress, total : " + length + ", progress : " + progress);
				}

				@Override
				public void onSuccess(BaseResponse response, String errMsg)
				{
					try
					{
						List<BaseResponse.FileItem> fileItems = response.files;
						Logger.info(TAG, "onResponse response : " + response.toString());

						//파일 업로드 결과값 정리
						for (BaseResponse.FileItem fileItem : fileItems)
						{
							// The URL is the response baseUrl joined directly to each file's
							// filePath; submitTopicReply later sends these URLs.
							tempAttachList.add(new ChatAttachment("", "" + fileItem.fileId, fileItem.fileName, response.baseUrl + fileItem.filePath, fileItem.fileSize, fileItem.fileType));
						}

						//다음 파일 업로드 요청
						if (currentIndex == (attachFileList.size() - 1))
						{
							submitTopicReply(tempAttachList);
						}
						else
						{
							uploadAttachment(attachFileList, currentIndex + 1, tempAttachList);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Logger.info(TAG, "onResponse, Exception : " + e.getMessage());
						showUploadFailure();
					}
				}
			}, params, Arrays.asList(filePart), AppConfig.UploadUrls.taskUploadUrl(), "");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.debug(TAG, "11111");
			showUploadFailure();
		}
	}

	/**
	 * The message is the editor text with mention spans encoded. An empty message only dismisses
	 * progress and returns, even when attachments were just uploaded.
	 */
	private void submitTopicReply(List<ChatAttachment> tempAttachList)
	{
		String message = MentionSpan.encodeMentions(mTextSendContents.getText());

		if (StringUtils2.isEmpty(message))
		{
			dialogManager.dismissProgress();
			return;
		}

		List<ChatAttachment> resultAttachList = new ArrayList<>();

		if (tempAttachList != null)
		{
			resultAttachList.addAll(tempAttachList);
		}

		String attachString = "";

		// URLs are joined as "[a;b]" for two files, or "[a]" for one; with no attachments an empty
		// string is sent.
		if (resultAttachList.size() == 0)
		{
			attachString = "";
		}
		else
		{
			attachString = "[";

			for (int i = 0; i < resultAttachList.size(); i++)
			{
				if (i != 0)
				{
					attachString += ";";
				}

				attachString += resultAttachList.get(i).filePath;
			}

			attachString += "]";
		}
		dialogManager.dismissProgress();

		PROJT0111Requester requester = new PROJT0111Requester(context, mProjectId, mTopicId, message, attachString, this.mTopicReplyId, handler);
		requester.makeTasRequest();

		sendRequest(requester);
	}

	/**
	 * Runs on the UI thread so it can be called from upload callbacks and catch blocks alike.
	 */
	private void showUploadFailure()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dialogManager.dismissProgress();
				dialogManager.showMessageWithOptions(getString(R.string.letter_file_upload_fail), getString(R.string.confirm), null);
			}
		});
	}

	@Override
	public void onServerEvent(int what, int arg1, int arg2, Object arg3, Object userDataObj)
	{
		return;
	}

	@Override
	public void onBackPressed()
	{
		AppInfo.hideKeyboard(context, findViewById(R.id.writeFormEditor));
		mBottomSheetView.hide();

		// When the screen was opened from a notification and is the only activity in its task,
		// back opens MainActivity on the Talk tab instead of leaving the app.
		if (getIntent().getBooleanExtra("IS_NOTIFICATION", false) && isTaskRoot())
		{
			Intent intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("TO_TAB", "Talk");
			startActivity(intent);
			finish();
			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.back_btn)
		{
			onBackPressed();
		}
		else if (v.getId() == R.id.btn_message_send)
		{
			// Sending needs some text. submitReply runs from the confirm dialog's dismiss
			// listener.
			if (mTextSendContents.getText().toString().length() > 0)
			{
				dialogManager.showConfirm(context.getString(R.string.save_project_popup_msg), new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialogInterface)
					{
						submitReply();
					}
				});
			}
		}
		else if (v.getId() == R.id.btn_message_add)
		{
			mInputManager.hideSoftInputFromWindow(mTextSendContents.getWindowToken(), 0);

			// Items are reloaded from AttachOption each time before the popup is shown.
			mAttachmentPopupMenu.setItems(AttachOption.getAvailableItems());

			mAttachmentPopupMenu.refresh();
			mAttachmentPopupMenu.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature must come before setContentView, and initContent needs the inflated
		// views, so this order is required.
		super.onCreate(savedInstanceState);

		// Hide the title bar.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		setContentView(R.layout.project_topic_reply_activity);

		EventBus.getInstance().register(this);

		initContent(savedInstanceState);

		Logger.debug(TAG, "#received ProjectTopicReplyActivity PROJECT_ID:" + mProjectId + ", PROJECT_TOPIC_ID:" + mTopicId + ", PROJECT_REPLY_ID:" + mReplyId);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		EventBus.getInstance().unregister(this);
		Logger.info(TAG, "^^^^^ ProjectSubMainActivity : onDestroy call !!!, this = " + this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Logger.info(TAG, "^^^^^ ProjectSubMainActivity : onNewIntent call !!!, this = " + this);
	}

	@Override
	protected void onResume()
	{
		AppState.isActive = true;
		Logger.info(TAG, "^^^^^ MainActivity : onResume call !!!, this = " + this);
		super.onResume();

		// For example, ids 5, 7 and 9 load the reply thread first; ids 5, 0 and 0 load only the
		// project detail chain. Resuming after a picker or another screen reloads the data again.
		if (mProjectId > 0 && mTopicId > 0 && mReplyId > 0)
		{
			requestTopicReplies();
		}
		else if (mProjectId > 0)
		{
			requestProjectDetail();
		}
	}

	/**
	 * Reply list for this topic and reply; on success ReplyHandler continues with the project
	 * detail.
	 */
	final void requestTopicReplies()
	{
		TALKTasRequester requester = new PROJT0114Requester(context, mProjectId, mTopicId, mReplyId, handler);
		requester.makeTasRequest();

		sendRequest(requester);
	}

	final void requestProjectDetail()
	{
		TALKTasRequester requester = new PROJT0005Requester(context, mProjectId, handler);
		requester.makeTasRequest();

		sendRequest(requester);
	}

	/**
	 * Wires the editor, buttons, list and popups and reads the ids from the intent. If the
	 * RecyclerView is missing it returns early, and the input manager, attachment popup and
	 * mention sheet are then never created.
	 */
	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		mTextSendContents = (EditText) findViewById(R.id.writeFormEditor);
		mTextSendContents.addTextChangedListener(new TextWatcher()
		{

			public void afterTextChanged(Editable s)
			{
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after)
			{
			}

			public void onTextChanged(CharSequence s, int start, int before,
									  int count)
			{
				if (s.length() > 0)
				{
					findViewById(R.id.btn_message_send).setEnabled(true);
				}
				else
				{
					findViewById(R.id.btn_message_send).setEnabled(false);
				}

				updateMentionSuggestions();
			}
		});

		if (mTextSendContents.getText().toString().length() > 0)
		{
			findViewById(R.id.btn_message_send).setEnabled(true);
		}
		else
		{
			findViewById(R.id.btn_message_send).setEnabled(false);
		}
		findViewById(R.id.btn_message_send).setOnClickListener(this);
		findViewById(R.id.btn_message_add).setOnClickListener(this);
		findViewById(R.id.btn_add_attach).setVisibility(View.GONE);

		// Sent before the intent is read because the settings request needs no ids.
		requestUploadSettings();

		mProfileOptions = new DisplayImageOptions.Builder()//
				.showImageOnLoading(R.drawable.thumb_room_default)//
				.showImageForEmptyUri(R.drawable.thumb_room_default)//
				.showImageOnFail(R.drawable.thumb_room_default)//
				.cacheInMemory(true)//
				.cacheOnDisk(true)//
				.considerExifParams(true).build();

		mFileDefaultOptions = new DisplayImageOptions.Builder()//
				.showImageOnLoading(R.drawable.img_file_default)//
				.showImageForEmptyUri(R.drawable.img_file_default)//
				.showImageOnFail(R.drawable.img_file_default)//
				.cacheInMemory(true)//
				.cacheOnDisk(true)//
				.considerExifParams(true).build();

		mIntent = getIntent();
		if (mIntent != null)
		{
			mProjectId = mIntent.getIntExtra("PROJECT_ID", 0);
			mTopicId = mIntent.getIntExtra("PROJECT_TOPIC_ID", 0);
			mReplyId = mIntent.getIntExtra("PROJECT_REPLY_ID", 0);
			mWriteReply = mIntent.getBooleanExtra("PROJECT_WRITE_REPLY", false);
			Logger.debug(TAG, "recevied mProjectId is " + mProjectId + ", mTopicId:" + mTopicId + ", mReplyId:" + mReplyId);
		}
		else
		{
			Logger.debug(TAG, "recevied intent is null");
		}

		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.btn_icon_menu).setVisibility(View.GONE);

		mListViewUserData = (ListView) findViewById(R.id.listview_user);

		mlistDetailData = (RecyclerView) findViewById(R.id.listview);

		((TextView) findViewById(R.id.title_name)).setText(getString(R.string.project_title_reply_detail));

		mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_listview);

		if (mSwipeRefreshLayout != null)
		{
			mSwipeRefreshLayout.setOnRefreshListener(this);
		}

		// Everything after this line needs the list view.
		if(mlistDetailData == null) return;
		mlistDetailData.setLayoutManager(new LinearLayoutManager(this));
		mlistDetailAdapter = new ProjectReplyAdapter();
		mlistDetailAdapter.init(0);	//원본프로젝트 상태 디폴트값 초기화
		mlistDetailData.setItemAnimator(new DefaultItemAnimator());

		mInputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		mAttachmentPopupMenu = new ItemPopupMenu(context, findViewById(R.id.conversation_layout), mAttachmentOptionListener);
		mBottomSheetView = new BottomSheetView(context, findViewById(R.id.layout_reply), mUserProfileClickListener, mImageLoader, mProfileOptions);
	}

	@Override
	public void bindView(View rootView)
	{

	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
	{
		return false;
	}

	@Override
	public boolean onLongClick(View view)
	{
		return false;
	}

	@Override
	public String getLabel()
	{
		return null;
	}

	/**
	 * pos picks the action: 0 opens a to-do with the comment text, 1 a schedule and 2 a vote (all
	 * three tagged with project and topic), 3 edits the reply, and 4 deletes it after
	 * confirmation. level 1 selects the matching confirm text and is passed as the delete flag.
	 */
	@Override
	public void onReplyAction(int pos, int level, int replyId, String comment)
	{
		Logger.debug(TAG, "onItemClick pos:" + pos + ", level:"+level+", replyId:"+replyId + ", comment:"+comment);
		Logger.debug(TAG, "onItemClick mProjectId:" + mProjectId + ", mProjectTitle:" + mProjectTitle + ", mTopicId:" + mTopicId + ", mProjectTopicTitle:" + mProjectTopicTitle);
		if (pos == 0)
		{
			startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.todo.TodoWriteActivity").putExtra("inputContent", comment).putExtra("projectId", mProjectId).putExtra("projectTitle", mProjectTitle).putExtra("projectTopicId", mTopicId).putExtra("projectTopicTitle", mProjectTopicTitle));
		}
		else if (pos == 1)
		{
			startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.schedule.NScheduleWriteActivity").putExtra("projectId", mProjectId).putExtra("projectTitle", mProjectTitle).putExtra("projectTopicId", mTopicId).putExtra("projectTopicTitle", mProjectTopicTitle));
		}
		else if (pos == 2)
		{
			startActivity(new Intent().setClassName(context, "com.telvetia.mt.ui.vote.VoteWriteActivity").putExtra("projectId", mProjectId).putExtra("projectTitle", mProjectTitle).putExtra("projectTopicId", mTopicId).putExtra("projectTopicTitle", mProjectTopicTitle));
		}
		else if(pos == 3)
		{
			startActivity(new Intent(context, ProjectModifyReplyActivity.class).putExtra("PROJECT_ID", mProjectId).putExtra("PROJECT_TOPIC_ID", mTopicId).putExtra("PROJECT_REPLY_ID", replyId).putExtra("PROJECT_IS_REPLY", level == 1));
		}
		else if(pos == 4)
		{
			String msg;
			if(level == 1)
			{
				msg = getString(R.string.deleted_reply_popup_msg);
			}
			else
			{
				msg = getString(R.string.deleted_reply_reply_popup_msg);
			}

			dialogManager.showConfirm(msg, new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// The delete request is sent from the confirm dialog's dismiss listener;
					// PROJT0113 success then shows a message whose dismissal reloads the thread.
					PROJT0113Requester requester = new PROJT0113Requester(context, mProjectId, replyId,(level == 1), handler);
					requester.makeTasRequest();

					sendRequest(requester);
				}
			});

		}
	}

	/**
	 * A fresh, empty adapter is built but only reaches the list when a PROJT0114 response with
	 * replies arrives. Only a pull from the top reloads data, using the same id rules as onResume.
	 */
	@Override
	public void onRefresh(RefreshDirection direction) {
		mlistDetailData.setLayoutManager(new LinearLayoutManager(this));
		mlistDetailAdapter = new ProjectReplyAdapter();
		mlistDetailAdapter.init(0);
		mlistDetailData.setItemAnimator(new DefaultItemAnimator());

		if (direction == RefreshDirection.TOP)
		{
			if(mProjectId > 0 && mTopicId > 0 && mReplyId > 0)
			{
				requestTopicReplies();
			}
			else if(mProjectId > 0)
			{
				requestProjectDetail();
			}
		}
	}

	/**
	 * Static listener that reaches the activity through the handler's owner field and reloads the
	 * replies once the delete message closes.
	 */
	static class ReplyDismissListener implements DialogInterface.OnDismissListener
	{
		final ProjectTopicReplyActivity.ReplyHandler handler;

		ReplyDismissListener(ProjectTopicReplyActivity.ReplyHandler handler)
		{
			this.handler = handler;
		}

		@Override
		public void onDismiss(DialogInterface dialogInterface) {
			handler.owner.requestTopicReplies();
		}
	}

	/**
	 * Dispatches each finished request by msg.what. Progress is dismissed and the refresh spinner
	 * stopped for every message before the switch. activity.super() is the qualified superclass
	 * constructor call that ResponseHandler needs as an inner class of BaseActivity.
	 */
	class ReplyHandler extends BaseActivity.ResponseHandler
	{
		final ProjectTopicReplyActivity owner;
		ReplyHandler(ProjectTopicReplyActivity activity)
		{
			activity.super();
			owner = activity;
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			owner.dialogManager.dismissProgress();
			owner.mSwipeRefreshLayout.setRefreshing(false);

			switch (msg.what)
			{
				case 12438: // PPTALK103
				{
					PPTALK103Requester resp = (PPTALK103Requester) msg.obj;
					if (resp.isSuccess())
					{
						Logger.info(TAG, "TALK_PPTALK103 permission:" + (resp.getExtension() != null ? resp.getExtension().uploadPermissionYn : null));
						// The byte limit is taken on any success, even when no extension data
						// comes back.
						owner.mRestrictionFileSize = resp.getFileByteSize();

						// Preferences and the attachment controls change only when an extension
						// list is present; extensions are stored in lowercase.
						if (resp.getExtension() != null && resp.getExtension().extension != null)
						{
							owner.userPrefs.setFileExtension(resp.getExtension().extension.toLowerCase());
							owner.userPrefs.setUploadPermission(resp.getExtension().uploadPermissionYn);
							owner.userPrefs.setDownloadPermission(resp.getExtension().downloadPermissionYn);
							owner.userPrefs.setFileLimitSize(resp.getFileByteSize());

							owner.showAttachmentLayout(owner.userPrefs.isUploadPermitted());
						}
					}
					else
					{
						Logger.info(TAG, resp.getErrorMsg());
						owner.dialogManager.showMessage(owner.context.getResources().getString(R.string.talk_attachment_size_error), owner.context.getResources().getString(R.string.confirm));
					}

					break;
				}

				case 16389: // PROJT0005
				{
					PROJT0005Requester resp = (PROJT0005Requester) msg.obj;
					if (resp.isSuccess())
					{
						owner.handleProjectDetail(resp);
						// Topic list follows the project detail, keeping the chain in order.
						owner.requestTopicDetail();
					}
					else
					{
						Logger.info(TAG, "PROJT0005 recv. fail:" + owner.getString(R.string.error_result_code, resp.getStatus()));
						owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, resp.getStatus()), owner.getString(R.string.confirm));
					}
					break;
				}

				case 16643: // PROJT0103
				{
					PROJT0103Requester resp = (PROJT0103Requester) msg.obj;
					if (resp.isSuccess())
					{
						owner.handleTopicDetail(resp);
					}
					else
					{
						Logger.info(TAG, "PROJT0103 recv. fail:" + owner.getString(R.string.error_result_code, resp.getStatus()));
						owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, resp.getStatus()), owner.getString(R.string.confirm));
					}
					break;
				}

				case 16660: // PROJT0114
				{
					PROJT0114Requester resp = (PROJT0114Requester) msg.obj;
					if (resp.isSuccess())
					{
						owner.handleTopicReplies(resp);
						// Project detail follows the reply list, and its own success then requests
						// the topic list.
						owner.requestProjectDetail();
					}
					else
					{
						Logger.info(TAG, "PROJT0114 recv. fail:" + owner.getString(R.string.error_result_code, resp.getStatus()));
						owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, resp.getStatus()), owner.getString(R.string.confirm));
					}
					break;
				}

				case 16657: // PROJT0111
				{
					PROJT0111Requester resp = (PROJT0111Requester) msg.obj;
					if (resp.isSuccess())
					{
						// On success the editor, both attachment lists, the count label and the
						// attachment rows are reset before the thread is reloaded.
						owner.mTextSendContents.setText("");
						owner.mAttachmentList.clear();
						owner.mResultAttachList.clear();
						owner.updateAttachmentCount();
						owner.clearAttachmentViews();

						EventBus.getInstance().post(524323, 0, 0, null, null);
						owner.requestTopicReplies();
					}
					else
					{
						Logger.info(TAG, "PROJT0111 recv. fail:" + owner.getString(R.string.error_result_code, resp.getStatus()));
						owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, resp.getStatus()), owner.getString(R.string.confirm));
					}
					break;
				}

				case 16658: // PROJT0112
				{
					PROJT0112Requester resp = (PROJT0112Requester) msg.obj;
					if (resp.isSuccess())
					{
						// Success needs no UI change.
						break;
					}
					Logger.info(TAG, "PROJT0112 recv. fail:" + owner.getString(R.string.error_result_code, resp.getStatus()));
					owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, resp.getStatus()), owner.getString(R.string.confirm));
					break;
				}

				case 16659: // PROJT0113
				{
					PROJT0113Requester resp = (PROJT0113Requester) msg.obj;
					if (resp.isSuccess())
					{
						String popMsg;
						// isReply true picks project_deleted_reply; otherwise
						// project_deleted_reply_reply.
						if(resp.isReply())
						{
							popMsg = owner.getString(R.string.project_deleted_reply);
						}
						else
						{
							popMsg = owner.getString(R.string.project_deleted_reply_reply);
						}
						owner.dialogManager.showMessageWithOptions(popMsg, owner.context.getResources().getString(R.string.confirm), new ReplyDismissListener(this));
					}
					else
					{
						Logger.info(TAG, "PROJT0113 recv. fail:" + owner.getString(R.string.error_result_code, resp.getStatus()));
						owner.dialogManager.showMessage(owner.getString(R.string.error_result_code, resp.getStatus()), owner.getString(R.string.confirm));
					}
					break;
				}
			}
		}
	}
}
