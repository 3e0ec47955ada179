/*
 * Binds a flat RecyclerView list of project replies and their attachment rows, with one layout per
 * row type. Reply rows show the writer's profile image, text, date and a horizontal strip of image
 * thumbnails; file rows show name, size and a thumbnail or type icon. Tapping a reply row moves
 * the file rows that follow it into that item's children, and tapping again puts them back.
 * Tapping a file or an image rebuilds the static fileList, turns it into parentAttachList for
 * ProjectSource and opens OfflineInboxFileViewerActivity. Long presses go to
 * ReplyLongClickListener, which reads this adapter's context, flags, dialog and listener.
 */
package com.telvetia.mt.ui.project.sidemenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.core.ui.component.roundedimageview.RoundedImageView;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.dto.project.FileAttachment;
import com.telvetia.mt.dto.project.FileInfo;
import com.telvetia.mt.dto.project.FileSearch;
import com.telvetia.mt.dto.project.ViewerAttachment;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.ui.talk.inbox.action.source.ProjectSource;
import com.telvetia.mt.ui.talk.inbox.offline.viewer.OfflineInboxFileViewerActivity;
import com.telvetia.mt.utils.OnMentionClick;
import com.telvetia.mt.utils.TalkMessageUtil;
import com.telvetia.mt.dialog.manager.DialogManager;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-visible so ReplyLongClickListener logs under the same tag.
     */
    static final String TAG = "k";

    /**
     * Row types are stored in ReplyItem.viewType and returned as-is by getItemViewType;
     * onCreateViewHolder builds a holder only for these two values.
     */
    public final static int VIEW_TYPE_REPLY = 0;
    public final static int VIEW_TYPE_FILE = 1;

    /**
     * Package-visible; ReplyLongClickListener calls onReplyAction on it when a menu entry is
     * chosen, so setListener has to run before any long press.
     */
    ReplyActionListener listener;

    /**
     * Flat list of reply and file rows, kept by reference from setItems; expanding and collapsing
     * remove and insert rows in this same list.
     */
    private List<ReplyItem> items;
    /**
     * Static, so every adapter instance shares it. Each reply bind refills it with that reply's
     * images, and image and file taps rebuild it before calling buildParentAttachList, which reads
     * it.
     */
    public static ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();				// 스레드원본 첨부파일 이미지뷰어를 위한 정보 List
    /**
     * Static and shared; refilled by buildParentAttachList and handed to ProjectSource.setItems,
     * and its size is the count passed to the viewer on image taps.
     */
    public static ArrayList<ViewerAttachment> parentAttachList = new ArrayList<ViewerAttachment>();   // 리플 파일(이미지) 이미지뷰어를 위한 정보 List
    /**
     * Static and shared; replaced by setAttachFiles, emptied by init, and indexed by the position
     * a file row tap computes.
     */
    private static ArrayList<ViewerAttachment> attachFiles = new ArrayList<ViewerAttachment>();
    /**
     * Taken from the parent in onCreateViewHolder; init, binding and the click and long-press
     * handlers all use this stored value.
     */
    Context context;

    private int selectedPosition = -1;
    /**
     * Built in init: fileImageOptions for file row thumbnails, sampleImageOptions for the reply
     * image strip and roomImageOptions for profile images.
     */
    private DisplayImageOptions fileImageOptions;
    private DisplayImageOptions sampleImageOptions;
    private DisplayImageOptions roomImageOptions;

    /**
     * Shared ImageLoader singleton used for every displayImage call below.
     */
    private ImageLoader appSettings = ImageLoader.getInstance();

    /**
     * Static; set in init from preferences and compared with reply.pageSize to pick the profile
     * screen and to decide whether modify and delete appear in the long-press menu.
     */
    protected static int currentUserId = 0;
    /**
     * Created on the first long press by ReplyLongClickListener and reused for later ones.
     */
    DialogManager menuDialog;
    /**
     * When true, ReplyLongClickListener consumes the long press without showing a menu.
     */
    Boolean projectEnded = false;

    /**
     * One row of the list: viewType selects the layout, reply is read for reply rows and file for
     * file rows, and depth 2 shows the indent padding on file rows.
     */
    public static class ReplyItem {
        public int viewType;
        public int depth;
        /**
         * Null while the reply's file rows sit in items; holds those removed rows while the reply
         * is collapsed, and may be an empty list when no file rows followed it.
         */
        public List<ReplyItem> children;
        public FileSearch reply;
        public FileAttachment file;

        public ReplyItem(){}

        /**
         * children is left null, so a new reply row starts out expanded.
         */
        public ReplyItem(int viewType, FileSearch reply, FileAttachment file, int depth) {
            this.viewType = viewType;
            this.depth = depth;
            this.reply = reply;
            this.file = file;
        }
    }

    /**
     * Views of list_topic_reply_item; item is set on every bind so the body click can find the
     * row's current index in items.
     */
    private static class ReplyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout bodyLayout;
        public LinearLayout headerLayout;
        public TextView titleView;
        public TextView summaryView;
        public TextView writerView;
        public TextView dateView;
        public ImageView filesIcon;
        public ImageView newIcon;
        public RoundedImageView profileImage;
        public RelativeLayout profileIconLayout;
        public View replyPadding;
        public View replyFilesPadding;

        public ReplyItem item;
        LinearLayout scrollView;
        LinearLayout scrollLayout;
        public com.nostra13.universalimageloader.core.display.BitmapDisplayer loader;

        public ReplyViewHolder(View view) {
            super(view);

            bodyLayout = view.findViewById(R.id.layout_project_body);
            titleView = view.findViewById(R.id.body_title);
            summaryView = view.findViewById(R.id.body_summary);
            dateView = view.findViewById(R.id.body_date);
            filesIcon = view.findViewById(R.id.body_is_files);
            newIcon = view.findViewById(R.id.is_new);
            profileImage = view.findViewById(R.id.profile_image);
            replyPadding = view.findViewById(R.id.padding_reply_of_reply);
            replyFilesPadding = view.findViewById(R.id.padding_reply_of_reply_files);
            writerView = view.findViewById(R.id.body_image_reply_writer);
            profileIconLayout = view.findViewById(R.id.profile_icon_layout);
            // scrollView is only shown or hidden; the thumbnails are added to scrollLayout.
            scrollView = view.findViewById(R.id.horizontal_scroll_view);
            scrollLayout = view.findViewById(R.id.horizontal_scroll_layout);
        }
    }
    /**
     * Views of list_reply_file_item.
     */
    private static class FileViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout bodyLayout;
        public TextView titleView;
        public TextView summaryView;
        public ImageView thumbnail;
        public View replyPadding;
        public View replyFilesPadding;

        public FileViewHolder(View view) {
            super(view);

            bodyLayout = view.findViewById(R.id.layout_project_body);
            titleView = view.findViewById(R.id.body_title);
            summaryView = view.findViewById(R.id.body_summary);
            thumbnail = view.findViewById(R.id.thumbnail);
            replyPadding = view.findViewById(R.id.padding_reply_of_reply);
            replyFilesPadding= view.findViewById(R.id.padding_reply_of_reply_files);
        }
    }

    /**
     * Rebuilds parentAttachList from the static fileList and hands it to ProjectSource. If
     * nothing qualifies, ProjectSource is left untouched. Any entry without its own regDate
     * falls back to the regDate argument, which must then parse as a long or parseLong throws.
     */
    private void buildParentAttachList(String tittle, String regDate, boolean isOnlyImage) {
        // Cleared first so entries from an earlier call do not carry over into the new list.
        parentAttachList.clear();

        for (int i=0; i < fileList.size(); i++) {

            // With isOnlyImage, non-image names are skipped, so a position in parentAttachList
            // counts images only, matching the tags given to the reply image strip.
            if (isOnlyImage && !FileUtils2.isImageFile(fileList.get(i).fileName)) {
                continue;
            }

            ViewerAttachment attach = new ViewerAttachment();
            attach.setFileId(fileList.get(i).id);
            attach.setFileUrl(fileList.get(i).fileUrl);
            attach.setFileName(fileList.get(i).fileName);
            attach.setFileType(fileList.get(i).fileType);
            attach.setFileSize(fileList.get(i).fileSize);
            attach.setUserName(fileList.get(i).userName);
            attach.setUserPosition(fileList.get(i).userPosition);
            attach.setProfileImageUrl(fileList.get(i).userPictureUrl);
            attach.setIsNew(fileList.get(i).isNew);
            attach.setFileSeq(fileList.get(i).fileSeq);
            // Callers pass a user name here: the first attachment's user name for file rows,
            // reply.keyword for images.
            attach.setParentId(tittle);

            if(!TextUtils.isEmpty(fileList.get(i).regDate)) {
                attach.setRegDate(Long.parseLong(fileList.get(i).regDate));
            }else {
                attach.setRegDate(Long.parseLong(regDate));
            }

            Logger.debug(TAG, i+"Id:"+fileList.get(i).id+ ", regDate:" + fileList.get(i).regDate + ", userName:" +fileList.get(i).userName+ ", userPosition:" +fileList.get(i).userPosition);

            parentAttachList.add(attach);
        }

        // The regDate handed to ProjectSource comes from fileList's first entry even when that
        // entry was skipped as a non-image; with an empty result nothing is sent.
        if(parentAttachList.size() > 0) {
            if(!TextUtils.isEmpty(fileList.get(0).regDate)) {
                ProjectSource.setItems(parentAttachList, Long.parseLong(fileList.get(0).regDate));
            }else {
                ProjectSource.setItems(parentAttachList, Long.parseLong(regDate));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for init and the handlers, so they use the context of the parent seen most
        // recently here.
        context = parent.getContext();

        View v = null;
        switch(viewType) {
            case VIEW_TYPE_REPLY:
                v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_topic_reply_item, parent, false);
                return new ReplyViewHolder(v);

            case VIEW_TYPE_FILE:
                v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_reply_file_item, parent, false);
                return new FileViewHolder(v);

        }

        // Reached for any viewType other than the two constants, so items must hold only rows of
        // type 0 or 1.
        return null;
    }

    /**
     * Stores the given list itself in the static field, not a copy, so a later init on any
     * instance clears the caller's list as well.
     */
    public void setAttachFiles(
            ArrayList<ViewerAttachment> attachFiles,
            String regDate) {
        ProjectReplyAdapter.attachFiles = attachFiles;
    }

    /**
     * Kept by reference; expand and collapse change this list in place, so the caller sees those
     * changes.
     */
    public void setItems(List<ReplyItem> topics) {
        items = topics;
    }

    public void setListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reads preferences through the context field, which is assigned only in onCreateViewHolder.
     * The option sets built here are the ones binding passes to the image loader.
     */
    public void init(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        attachFiles.clear();
        currentUserId = AppPreferences.getInstance(context).getUserIdNfr();
        // Each set shows the same default drawable while loading, for an empty URI and on failure,
        // and caches in memory and on disk.
        fileImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_file_default)
                .showImageForEmptyUri(R.drawable.img_file_default)
                .showImageOnFail(R.drawable.img_file_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // IN_SAMPLE_INT decodes the strip thumbnails subsampled by a whole-number factor.
        sampleImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_file_default)
                .showImageForEmptyUri(R.drawable.img_file_default)
                .showImageOnFail(R.drawable.img_file_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .considerExifParams(true)
                .build();
        roomImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.thumb_room_default)
                .showImageForEmptyUri(R.drawable.thumb_room_default)
                .showImageOnFail(R.drawable.thumb_room_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public void setProjectEnded(boolean value){
        Logger.info(TAG, "project onLongClick setValueProjectEnded:" + value);
        projectEnded = value;
    }

    @Override
    public int getItemCount() {
        // items stays null until setItems runs, so it must be set before the RecyclerView asks for
        // a count.
        return items.size();
    }

    @Override
    public int getItemViewType( final int position ) {
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, @SuppressLint("RecyclerView") final int position) {
        // message is assigned only in the reply branch; the long-press listener captures it.
        final ReplyItem item = items.get(position);
        final String message;

        switch (item.viewType) {
            case VIEW_TYPE_FILE:
                FileViewHolder holder = (FileViewHolder)h;
                holder.titleView.setText(item.file.fileName);
                holder.summaryView.setText(FileUtils2.formatSize(item.file.fileSize));
                // Only depth 2 file rows get the indent padding.
                holder.replyPadding.setVisibility(item.depth == 2 ? View.VISIBLE : View.GONE);

                FileAttachment file = item.file;
                // Type 0 prefers thumbnailUrl; when downloads are not permitted an empty URI is
                // passed, so the options' empty-URI placeholder is shown instead.
                if (file.fileType == 0) {
                    if (!StringUtils2.isEmpty(file.thumbnailUrl)) {
                        if (AppPreferences.getInstance(context).isDownloadPermitted()) {
                            appSettings.displayImage(item.file.thumbnailUrl, holder.thumbnail, fileImageOptions);
                        } else {
                            appSettings.displayImage("", holder.thumbnail, fileImageOptions);
                        }
                    }
                    else {
                        // Without a thumbnailUrl the full fileUrl is loaded; without either, the
                        // default file image is set directly.
                        if (!StringUtils2.isEmpty(item.file.fileUrl))
                            appSettings.displayImage(item.file.fileUrl, holder.thumbnail, fileImageOptions);
                        else
                            holder.thumbnail.setImageResource(R.drawable.img_file_default);
                    }
                } else {
                    // Other types get fixed icons: 1 video, 2 audio, 3 an icon chosen from the
                    // file name, anything else the basic icon.
                    if (file.fileType == 1) {     // 비디오
                        holder.thumbnail.setImageResource(R.drawable.img_file_mov);
                    } else if (file.fileType == 2) {
                        holder.thumbnail.setImageResource(R.drawable.img_file_audio);
                    } else if (file.fileType == 3) {
                        holder.thumbnail.setImageResource(FileUtils2.getFileListIcon(file.fileName));
                    } else {
                        holder.thumbnail.setImageResource(R.drawable.img_file_basic);
                    }
                }

                holder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps do nothing when downloads are not permitted.
                        if (!AppPreferences.getInstance(context).isDownloadPermitted()) {
                            return;
                        }
                        // Maps the tapped row to its index in attachFiles by counting every file
                        // row up to and including this one, plus the children of collapsed replies
                        // before it. Example: items [reply A collapsed with 2 children, reply B,
                        // file x, file y]; tapping y (position 3) goes -1, 1, 1, 2, 3, so y is
                        // attachment 3. If the holder has no adapter position (-1) the loop never
                        // runs and nothing opens.
                        int fileIndex = -1;

                        int curPos = holder.getAdapterPosition();
                        if (curPos < items.size()) {
                            for (int i = 0; i < curPos + 1; i++) {
                                if (items.get(i).viewType == VIEW_TYPE_FILE) {
                                    fileIndex++;
                                } else if (items.get(i).children != null && items.get(i).children.size() > 0) {
                                    fileIndex += items.get(i).children.size();
                                }
                            }
                        }

                        Logger.debug(TAG, "attachList.size():" + attachFiles.size() + ", file_pos:" + fileIndex);

                        // Opens only when an index was found and attachFiles is long enough to
                        // hold it.
                        if (fileIndex != -1 && (attachFiles.size() > fileIndex)) {
                            // Rebuilds fileList from all attachments, with fileUrl copied as the
                            // thumbnail and regDate not copied, so buildParentAttachList falls
                            // back to the argument passed below.
                            fileList.clear();
                            for (int i = 0; i < attachFiles.size(); i++) {
                                ViewerAttachment attach = attachFiles.get(i);
                                FileInfo fileInfo = new FileInfo();
                                fileInfo.id = attach.getFileId();
                                fileInfo.fileType = attach.getFileType();
                                fileInfo.fileSize = attach.getFileSize();
                                fileInfo.fileUrl = attach.getFileUrl();
                                fileInfo.fileName = attach.getFileName();
                                fileInfo.thumbnailUrl = attach.getFileUrl();
                                fileInfo.userName = attach.getUserName();
                                fileInfo.userPosition = attach.getUserPosition();
                                fileInfo.fileSeq = attach.getFileSeq();
                                fileList.add(fileInfo);
                            }
                            // isOnlyImage is false so every attachment stays in parentAttachList
                            // and fileIndex lines up with it; the first attachment's regDate is
                            // turned into text so parseLong can read it back.
                            buildParentAttachList(attachFiles.get(0).getUserName(), attachFiles.get(0).getRegDate() + "", false);

                            // The viewer gets the tapped file's id, its index and the total
                            // attachment count.
                            context.startActivity(OfflineInboxFileViewerActivity.buildIntent(context, InboxCategory.PROJECT,
                                    "",
                                    attachFiles.get(fileIndex).getFileId(),
                                    0,
                                    fileIndex,
                                    attachFiles.size(),
                                    -1,
                                    true));
                        }
                    }
                });
                break;

            case VIEW_TYPE_REPLY:
                ReplyViewHolder replyHolder = (ReplyViewHolder)h;
                replyHolder.item = item;
                // keyword and sortOrder are also what the image entries below store as userName
                // and userPosition.
                replyHolder.titleView.setText(item.reply.keyword + " " + item.reply.sortOrder + " /" + item.reply.message);

                // A cursor of "Y" replaces the text with a deleted-reply string, the first when
                // totalCount is 1 and the second otherwise; that string also becomes the message
                // passed on long press.
                if ("Y".equals(item.reply.cursor)) {
                    message = item.reply.totalCount == 1 ? context.getString(R.string.project_deleted_reply) : context.getString(R.string.project_deleted_reply_reply);
                    replyHolder.summaryView.setText(message);
                } else {
                    // Otherwise the scope text is both the message and the summary, with mentions
                    // converted; mention clicks do nothing.
                    message = item.reply.scope;

                    replyHolder.summaryView.setText(TalkMessageUtil.Companion.convertMention(
                            context,
                            0,
                            new Spannable.Factory().newSpannable(item.reply.scope),
                            new OnMentionClick() {
                                @Override
                                public void onClick(int i) {
                                }
                            }, null));
                }

                // Replies from today show the time format and older ones the date format, both
                // from string resources.
                if (DateUtils.isToday(item.reply.startDate)) {
                    String time = DateUtils.formatDate(item.reply.startDate, context.getResources().getString(R.string.notice_date_time));
                    replyHolder.dateView.setText(time);
                } else {
                    String time = DateUtils.formatDate(item.reply.startDate, context.getResources().getString(R.string.project_relay_date_format));
                    replyHolder.dateView.setText(time);
                }
                // Holders are recycled, so old thumbnails are removed before this reply's are
                // added.
                replyHolder.scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
                replyHolder.scrollLayout.removeAllViews();
                // The static list is refilled with this reply's images on every bind, so it always
                // reflects the reply bound most recently.
                fileList.clear();

                for (int j = 0; j < item.reply.files.size(); j++) {
                    FileAttachment fi = item.reply.files.get(j);
                    if (!FileUtils2.isImageFile(fi.fileName)) {
                        continue;
                    }
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.id = fi.fileId;
                    fileInfo.fileType = fi.fileType;
                    fileInfo.fileSize = fi.fileSize;
                    fileInfo.fileUrl = fi.fileUrl;
                    fileInfo.fileName = fi.fileName;
                    fileInfo.thumbnailUrl = fi.thumbnailUrl;
                    fileInfo.userName = item.reply.keyword;
                    fileInfo.userPosition = item.reply.sortOrder;

                    fileList.add(fileInfo);
                }

                // count is the index among image files only; it becomes each thumbnail's tag and
                // the position the viewer opens.
                Boolean hasImage = false;
                int count = -1;
                if (item.reply.files.size() > 0) {
                    for (int j = 0; j < item.reply.files.size(); j++) {
                        ImageView imageView;
                        FileAttachment fi = item.reply.files.get(j);
                        if (FileUtils2.isImageFile(fi.fileName)) {
                            hasImage = true;
                            count++;
                            imageView = new RoundedImageView(context);
                            // Copied into a final local so the click handler gets this image's own
                            // index.
                            final int finalI = count;
                            imageView.setAdjustViewBounds(true);
                            imageView.setTag(count);

                            if (AppPreferences.getInstance(context).isDownloadPermitted()) {
                                appSettings.displayImage(item.reply.files.get(j).thumbnailUrl, imageView, sampleImageOptions);
                            } else {
                                appSettings.displayImage("", imageView, sampleImageOptions);
                            }

                            // fileList now holds exactly this reply's images, so every image but
                            // the last gets 30 px of right padding; with 3 images, indices 0 and 1
                            // are padded.
                            if (count != fileList.size() - 1) {
                                imageView.setPadding(0, 0, 30, 0);
                            }
                            replyHolder.scrollLayout.addView(imageView);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Rebuilt on tap because binding another reply overwrites the
                                    // static fileList after this row was bound.
                                    fileList.clear();
                                    for (int k = 0; k < item.reply.files.size(); k++) {
                                        FileAttachment fi = item.reply.files.get(k);
                                        if (FileUtils2.isImageFile(fi.fileName)) {
                                            FileInfo fileInfo = new FileInfo();
                                            fileInfo.id = fi.fileId;
                                            fileInfo.fileType = fi.fileType;
                                            fileInfo.fileSize = fi.fileSize;
                                            fileInfo.fileUrl = fi.fileUrl;
                                            fileInfo.fileName = fi.fileName;
                                            fileInfo.thumbnailUrl = fi.thumbnailUrl;
                                            fileInfo.userName = item.reply.keyword;
                                            fileInfo.userPosition = item.reply.sortOrder;
                                            fileList.add(fileInfo);
                                        }
                                    }
                                    // startDate is the fallback regDate, so it has to parse as a
                                    // long.
                                    buildParentAttachList(item.reply.keyword, item.reply.startDate, true);
                                    Logger.debug(TAG, "finalI:" + finalI + ", pAttachList size:" + parentAttachList.size() + ", tag:" + view.getTag());

                                    // The list is built and sent to ProjectSource even when
                                    // downloads are not permitted; only the viewer is skipped.
                                    if (!AppPreferences.getInstance(context).isDownloadPermitted()) {
                                        return;
                                    }
                                    context.startActivity(OfflineInboxFileViewerActivity.buildIntent(context, InboxCategory.PROJECT,
                                            "",
                                            fileList.get(finalI).id,
                                            0,
                                            (int) view.getTag(),
                                            parentAttachList.size(),
                                            -1,
                                            true));
                                }
                            });
                        }
                    }
                }
                // 이미지파일 없을경우 스크롤뷰 none
                replyHolder.scrollView.setVisibility(hasImage ? View.VISIBLE : View.GONE);
                // The files icon shows when status is above zero.
                replyHolder.filesIcon.setVisibility(item.reply.status > 0 ? View.VISIBLE : View.GONE);

                // The profile image URL is read from filter; with downloads blocked an empty URI
                // shows the room placeholder.
                if (!StringUtils2.isEmpty(item.reply.filter)) {

                    if (AppPreferences.getInstance(context).isDownloadPermitted()) {
                        appSettings.displayImage(item.reply.filter, replyHolder.profileImage, roomImageOptions);
                    } else {
                        appSettings.displayImage("", replyHolder.profileImage, roomImageOptions);
                    }
                }

                // INVISIBLE rather than GONE keeps the icon's space so the layout does not shift.
                replyHolder.newIcon.setVisibility("Y".equals(item.reply.includeDeleted) ? View.VISIBLE : View.INVISIBLE);

                // totalCount 2 indents the row and its files; the same value is passed as the
                // level in the long-press callback.
                replyHolder.replyPadding.setVisibility(item.reply.totalCount == 2 ? View.VISIBLE : View.GONE);
                replyHolder.replyFilesPadding.setVisibility(item.reply.totalCount == 2 ? View.VISIBLE : View.GONE);

                replyHolder.writerView.setVisibility("Y".equals(item.reply.notify )? View.VISIBLE : View.INVISIBLE);

                // 프로젝트 댓글 프로파일 아이콘 클릭시 상세
                replyHolder.profileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // pageSize is compared with the current user id: a match opens the user's
                        // own settings profile, anything else opens the organization detail for
                        // that id with a type 0 UserProfile.
                        if(item.reply.pageSize == currentUserId){
                            intent = new Intent().setClassName(context, "com.telvetia.mt.ui.settings.SettingsMyProfileActivity");
                        } else {
                            UserProfile profile = new UserProfile();
                            profile.setType((short) 0);
                            profile.setId(item.reply.pageSize);
                            intent = new Intent().setClassName(context, "com.telvetia.mt.ui.organization.OrganizationDetailDialog");
                            intent.putExtra("PROFILE_DATA", profile);
                            intent.putExtra("IS_TALK_DISABLE", false);
                            intent.putExtra("IS_LOCAL", false);
                        }
                        context.startActivity(intent);
                    }
                });

                replyHolder.bodyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Null children means the file rows are in the list, so this tap collapses
                        // them. The index is looked up again because earlier toggles shift
                        // positions. Example: [R0, F1, F2, R3] tapping R0 moves F1 and F2 into
                        // children, stops at R3, and reports 2 rows removed from position 1.
                        if (item.children == null) {
                            item.children = new ArrayList<ReplyItem>();
                            int curIndex = items.indexOf(replyHolder.item);
                            int count = 0;
                            while (items.size() > curIndex + 1 && items.get(curIndex + 1).viewType == VIEW_TYPE_FILE) {
                                item.children.add(items.remove(curIndex + 1));
                                count++;
                            }

                            notifyItemRangeRemoved(curIndex + 1, count);
                        } else {
                            // Expands by putting the children back right after the reply in their
                            // original order; index - pos - 1 equals the child count, for example
                            // pos 0 with two children gives index 3 and a count of 2. children is
                            // then reset to null.
                            int pos = items.indexOf(replyHolder.item);
                            int startPos = pos + 1;
                            int index = startPos;
                            for (ReplyItem child : item.children) {
                                items.add(index, child);
                                index++;
                            }
                            notifyItemRangeInserted(startPos, index - pos - 1);
                            item.children = null;
                        }
                    }
                });

                replyHolder.bodyLayout.setOnLongClickListener(new ReplyLongClickListener(this, item, message));
                break;

            default:
                break;
        }
    }

    /**
     * action is the chosen menu position, level is reply.totalCount and replyId is reply.page, as
     * ReplyLongClickListener passes them.
     */
    public interface ReplyActionListener {
        public void onReplyAction(int action, int level, int replyId, String message);
    }
}
