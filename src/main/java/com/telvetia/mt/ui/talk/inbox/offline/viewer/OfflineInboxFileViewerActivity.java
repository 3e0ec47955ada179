/*
 * Pages through inbox attachments in a ViewPager while keeping only a sparse cache of loaded
 * items, keyed by page position in pageCache, and fetching neighbours from inboxStore as the user
 * swipes. Server events add or remove pages; while the pager is scrolling they are queued and
 * applied once it returns to idle. Downloads run through checkStoragePermission, startDownload and
 * inboxManager.checkStatus, and their result comes back through DownloadCallback and
 * DownloadResultTask. onCreate must set the layout before readIntentExtras, which seeds the cache
 * with the opened item and calls refreshUi, which looks up views.
 */
package com.telvetia.mt.ui.talk.inbox.offline.viewer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.telvetia.mt.app.AppConfig;
import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.base.PermissionActivity;
import com.telvetia.mt.ui.dialog.ListDialog;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.core.event.bus.EventListener;
import com.telvetia.mt.util.DateUtils;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.model.AttachFile;
import com.telvetia.mt.model.talk.TalkMessage;
import com.telvetia.mt.model.talk.TalkRoom;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.talk.inbox.model.InboxCategory;
import com.telvetia.mt.ui.talk.inbox.action.InboxHandler;
import com.telvetia.mt.ui.talk.inbox.action.source.DataSource2;
import com.telvetia.mt.ui.talk.inbox.pager.InboxPagerAdapter;
import com.telvetia.mt.ui.talk.menu.TalkMenuAction;
import com.telvetia.mt.util.FileUtils2;
import com.telvetia.mt.utils.ResultCallback;
import com.wemeets.meettalk.yura.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class OfflineInboxFileViewerActivity extends PermissionActivity
        implements View.OnClickListener, OfflineViewerHost, EventListener {

    /**
     * Package-private so that DownloadCallback can log its progress under the same tag.
     */
    final static String logTag = OfflineInboxFileViewerActivity.class.getSimpleName();

    /**
     * These fields are package-private because the download helper classes in this package read
     * and use them directly.
     */
    InboxCategory inboxType;
    DataSource2 inboxStore;
    int groupId;
    /**
     * Pager position of the visible page and its key in pageCache; onPageSelected, addPages and
     * removePages all move it.
     */
    int currentPage;
    /**
     * Maps page positions to loaded items. A position that has not been loaded returns null, and
     * loadAdjacentPages treats that as the signal to fetch.
     */
    ViewerItemStore pageCache = ViewerItemStore.create();

    private InboxHandler inboxManager;
    private String inboxTitle;
    private int fileType;
    private int totalPageCount;
    /**
     * Read from VIEW_REVERSE; it decides whether new items shift currentPage and which side of the
     * anchor each load fills.
     */
    private boolean reverseOrder = false;
    private boolean isMyTalkRoom = false;
    private boolean isReadOnlyRoom = false;
    /**
     * Tids deleted from this screen, so the deletion event that follows for them is filtered out
     * and not applied twice.
     */
    private List<Integer> deletedIds = new ArrayList<>();
    /**
     * Each entry is the id batch from one event. Only one batch is taken per return to idle; the
     * rest wait for later idle transitions.
     */
    private Queue<List<Integer>> pendingPages = new LinkedList<>();//<-- deleted item id queue
    /**
     * Only the queue's size is used: all queued messages become one addPages call.
     */
    private Queue<TalkMessage> pendingItems = new LinkedList<>();//<-- new item queue
    /**
     * Last scroll state reported by the pager. Any state other than idle makes the event handlers
     * queue their changes instead of rebuilding the adapter mid-scroll.
     */
    private int pagerState = ViewPager.SCROLL_STATE_IDLE;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            pagerState = state;
            // Deferred changes are applied only once scrolling has stopped.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (pendingPages.size() > 0) {
                    removePages(pendingPages.poll(), false);
                }
                if (pendingItems.size() > 0) {
                    // For example, three queued messages become a single addPages(3) followed by
                    // clearing the queue.
                    addPages(pendingItems.size());
                    pendingItems.clear();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            Logger.debug(logTag, "onPageSelected, position : " + position);
            currentPage = position;
            updateTitle();
            // Fetches items for the pages next to the new position if the cache lacks them.
            loadAdjacentPages(position, false);
            // Selecting a loaded page whose content type is not 0 leaves full-screen mode and
            // brings the bars back.
            if (isFullScreen()) {
                if (pageCache.get(position) != null && pageCache.get(position).getContentType() != 0) {
                    setFullScreen(false);
                }
            }
        }
    };

    /**
     * Add refresh
     *
     * @param count
     */
    private void addPages(int count) {
        // The visible item is kept so that it stays on screen after the rebuild. In forward order
        // the new pages sit at lower positions, so the index shifts: currentPage 4 with count 2
        // becomes 6, and a total of 10 becomes 12.
        AttachFile lastItem = pageCache.get(currentPage);
        if (!reverseOrder) {
            currentPage += count;
        }
        totalPageCount += count;
        // All cached positions are now stale, so only the visible item is put back at its new
        // index; refreshUi reloads its neighbours.
        pageCache.clear();
        pageCache.put(currentPage, lastItem);
        // addPages is also called straight from onServerEvent, so the rebuild is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshUi();
            }
        });
    }

    /**
     * Load data for the previous and next pages in the cache, moving the page, adding items, resetting the cache
     *
     * @param position     The current page position of the pager
     * @param showProgress Progress show yn
     */
    private void loadAdjacentPages(int position, boolean showProgress) {
        // TALK loads relative to the current item, one side at a time, and only when the
        // neighbouring slot is empty. For example, with forward order at position 3 of 10, it
        // loads with forward false to fill 2, 1, 0 and with forward true to fill 4, 5, and so on.
        if (inboxType == InboxCategory.TALK) {
            if (position > 0 && pageCache.get(position - 1) == null) {
                loadPageData(position, reverseOrder, showProgress);
            }
            if (position < (totalPageCount - 1) && pageCache.get(position + 1) == null) {
                loadPageData(position, !reverseOrder, showProgress);
            }
        } else {
            // Other categories load their whole list once, starting from position 0, when the
            // current position is missing.
            if (pageCache.get(position) == null) {
                loadPageData(position, true, showProgress);
            }
        }
    }

    /**
     * Screen refresh
     */
    private void refreshUi() {
        // Also reached on start when VIEW_PAGE_TOTAL_COUNT was absent, because it defaults to 0.
        if (totalPageCount == 0) {
            finish();
            return;
        }
        //삭제
        findViewById(R.id.btn_delete).setEnabled(inboxType == InboxCategory.TALK);
        findViewById(R.id.btn_menu).setVisibility((inboxType == InboxCategory.TALK || inboxType == InboxCategory.PROJECT) ? View.VISIBLE : View.INVISIBLE);
        if (inboxType == InboxCategory.MEETING) {
            findViewById(R.id.btn_delete).setEnabled(false);
            findViewById(R.id.btn_member_forward).setEnabled(false);
            findViewById(R.id.btn_room_forward).setEnabled(false);
        }
        if (isReadOnlyRoom) {
            findViewById(R.id.btn_member_forward).setEnabled(false);
            findViewById(R.id.btn_room_forward).setEnabled(false);
        }
        if (inboxType == InboxCategory.PROJECT) {
            findViewById(R.id.btn_delete).setVisibility(View.GONE);
            findViewById(R.id.btn_member_forward).setVisibility(View.GONE);
            findViewById(R.id.btn_room_forward).setVisibility(View.GONE);
        }
        // The title comes first, then a fresh adapter sized to totalPageCount, then a neighbour
        // load with the progress dialog shown.
        updateTitle();
        setupPager();
        loadAdjacentPages(currentPage, true);
    }

    private void setupPager() {
        ViewPager pager = findViewById(R.id.pager);
        // Removing the listener before adding it keeps repeated refreshUi calls from registering
        // it more than once.
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
        // A new adapter is built on every refresh, so a changed totalPageCount takes effect.
        pager.setAdapter(new InboxPagerAdapter(getSupportFragmentManager(), totalPageCount));
        if (currentPage > 0) {
            pager.setCurrentItem(currentPage);
        }
    }

    /**
     * Load data
     *
     * @param position     page position
     * @param forward      Load history forward order
     * @param showProgress progressbar visibility
     */
    private void loadPageData(int position, boolean forward, boolean showProgress) {
        // Both onSuccess and onFailure dismiss the loading dialog, so it does not stay up after
        // either outcome.
        if (showProgress) {
            dialogManager.showLoading();
        }
        // The delivery time of the item at position is the query anchor, sent as a string; it is 0
        // when that position is not cached.
        long deliveryTime = 0;
        if (pageCache.get(position) != null) {
            AttachFile item = pageCache.get(position);
            deliveryTime = item.getDeliveryTime();
        }
        inboxStore.refreshList(groupId, fileType, deliveryTime + "", forward, new ResultCallback<List<AttachFile>>() {
            @Override
            public void onSuccess(List<AttachFile> res) {
                if (inboxType == InboxCategory.TALK) {
                    // Drops any returned entry with the anchor's delivery time, so the anchor is
                    // not cached a second time at a neighbouring position.
                    removeDuplicate(res, pageCache.get(position));
                    // Both branches reverse the list only when forward is true, so this reordering
                    // depends on forward alone.
                    if (reverseOrder) {
                        if (forward) {
                            Collections.reverse(res);
                        }
                    } else {
                        if (forward) {
                            Collections.reverse(res);
                        }
                    }
                    // Entry i is placed i+1 steps from the anchor, filling outward. For example,
                    // at anchor 5 with three results, forward order with forward true fills 6, 7,
                    // 8, while reverse order with forward true fills 4, 3, 2.
                    for (int i = 0; i < res.size(); i++) {
                        Logger.debug(logTag, "checkPageData, " + (forward ? "next" : "prev") + " item : " + res.get(i).getOriginFileName() + ", pcDownUrl : " + res.get(i).getPcDownUrl());
                        if (reverseOrder) {
                            if (!forward) {
                                pageCache.put(position + i + 1, res.get(i));
                            } else {
                                pageCache.put(position - i - 1, res.get(i));
                            }
                        } else {
                            if (forward) {
                                pageCache.put(position + i + 1, res.get(i));
                            } else {
                                pageCache.put(position - i - 1, res.get(i));
                            }
                        }
                    }
                } else {
                    // Results are placed from position 0 upward regardless of which position
                    // triggered the load.
                    for (int i = 0; i < res.size(); i++) {
                        Logger.debug(logTag, "loadPageDataAll, item : " + res.get(i).getOriginFileName());
                        pageCache.put(i, res.get(i));
                    }
                }
                updateTitle();
                pageCache.notifyItemChanged();
                dialogManager.dismissLoading();
            }

            @Override
            public void onFailure(int res) {
                dialogManager.dismissLoading();
                // A load failure is treated as fatal: the viewer closes once the message is
                // dismissed.
                dialogManager.showMessageWithOptions("Database error", context.getResources().getString(R.string.confirm),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Passes an empty title, so updateTitle falls back to the subtitle or the sender.
     */
    public static Intent createIntent(Context context, InboxCategory inboxCategory, int groupId,
                                      int fileType, int position, int pageCount, int itemId, boolean reverse) {
        return buildIntent(context, inboxCategory, "", groupId, fileType, position, pageCount, itemId, reverse);
    }

    /**
     * The extra keys must match readIntentExtras; position, pageCount and itemId seed currentPage,
     * totalPageCount and the first cached item.
     */
    public static Intent buildIntent(Context context, InboxCategory inboxCategory, String title,
                                     int groupId, int fileType, int position, int pageCount, int itemId, boolean reverse) {
        Intent intent = new Intent(context, OfflineInboxFileViewerActivity.class);
        intent.putExtra("INBOX_TYPE", inboxCategory);
        intent.putExtra("INBOX_TITLE", title);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("FILE_TYPE", fileType);
        intent.putExtra("VIEW_PAGE_POSITION", position);
        intent.putExtra("VIEW_PAGE_TOTAL_COUNT", pageCount);
        intent.putExtra("VIEW_PAGE_ITEM_TID", itemId);
        intent.putExtra("VIEW_REVERSE", reverse);
        return intent;
    }

    /**
     * Remove duplicates
     *
     * @param res
     * @param duplicateItem
     */
    private void removeDuplicate(List<AttachFile> res, AttachFile duplicateItem) {
        // Nothing is removed when there is no anchor item or no result list.
        if (duplicateItem == null) {
            return;
        }
        if (res == null) {
            return;
        }
        AttachFile removeItem = null;
        for (AttachFile item : res) {
            // Matches on delivery time alone and removes only the first match.
            if (item.getDeliveryTime() == duplicateItem.getDeliveryTime()) {
                removeItem = item;
                break;
            }
        }
        if (removeItem != null) {
            res.remove(removeItem);
        }
    }

    /**
     * Display Toast popup
     *
     * @param msg message
     */
    final void showToast(String msg) {
        // Shows msg in the custom toast layout, centred vertically, for the short duration.
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_mytalk_toast, null);
        TextView messageText = (TextView) view.findViewById(R.id.tv_message);
        messageText.setText(msg);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Download
     *
     * @param file
     */
    final void downloadFile(AttachFile file) {
        // Does not open the file afterwards; onItemClick uses checkStoragePermission directly with
        // openAfter true.
        checkStoragePermission(file, false);
    }

    /**
     * Permission validation for downloading files - M optional
     */
    private void checkStoragePermission(AttachFile file, boolean openAfter) {
        // On M and later the runtime permission must be granted before startDownload runs, and a
        // denial does nothing; older versions download straight away.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseFragment.PermissionCallback() {
                @Override
                public void onGranted() {
                    startDownload(file, openAfter);
                }

                @Override
                public void onDenied() {

                }
            });
        } else {
            startDownload(file, openAfter);
        }
    }

    /**
     * download
     *
     * @param file
     */
    private void startDownload(AttachFile file, boolean openAfter) {
        // Marking the file as DOWNLOADING first makes onItemClick refuse to open it until the
        // result arrives.
        file.attachStatus = TalkMessage.DownloadStatus.DOWNLOADING;
        pageCache.notifyPositionRemoved(file.getTid());
        List<AttachFile> downloadItems = new ArrayList<AttachFile>();
        downloadItems.add(file);
        // Submits a one-item list; DownloadCallback carries openAfter through to
        // DownloadResultTask.
        inboxManager.checkStatus(downloadItems, new DownloadCallback(this, openAfter));
    }

    @SuppressLint("DefaultLocale")
    private void updateTitle() {
        // With no cached item, only the date line is cleared; the page title keeps its old text.
        AttachFile file = pageCache.get(currentPage);

        if (file == null) {
            ((TextView) findViewById(R.id.tv_title_name)).setText("");
            return;
        }
        // Title priority: the inbox title from the intent, then the file subtitle, then the sender
        // name plus position, and "--" when there is no sender.
        if (!TextUtils.isEmpty(inboxTitle)) {
            ((TextView) findViewById(R.id.tv_title_page)).setText(inboxTitle);
        } else if (!TextUtils.isEmpty(file.getSubtitle())) {
            ((TextView) findViewById(R.id.tv_title_page)).setText(file.getSubtitle());
        } else {
            String senderInfos = "--";
            if (file.getSenderInfo() != null) {
                senderInfos = file.getSenderInfo().getName() + (TextUtils.isEmpty(file.getSenderInfo().getPosition()) ? "" : " " + file.getSenderInfo().getPosition());
            }
            ((TextView) findViewById(R.id.tv_title_page)).setText(senderInfos);
        }

        ((TextView) findViewById(R.id.tv_title_name)).setText(DateUtils.formatDate(file.getDeliveryTime() + "", getString(R.string.create_date_format)));
    }

    @Override
    public boolean isFullScreen() {
        // Full-screen state is not stored separately; it is read from the top bar's visibility,
        // which setFullScreen toggles together with the menu bar.
        return findViewById(R.id.layout_top).getVisibility() == View.GONE;
    }

    @Override
    public void onServerEvent(final int eventType, final int roomIdx, int division, Object objPayLoad,
                                final Object objPayLoad2) {
        // room info deleted or room closed
        if (eventType == 1049873 || eventType == 1049888) {
            if (inboxType == InboxCategory.TALK) {
                // Unless groupId is -888, events for other rooms are ignored, and a roomIdx of
                // -999 is also ignored.
                if (groupId != -888 && groupId != roomIdx) {
                    return;
                }
                if (roomIdx == -999) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(logTag, "****** TALK_ROOM_INFO_DELETE or TALK_CLOSE_ROOM *****");
                        finish();
                    }
                });
            }
        } else if (eventType == 1049889) {
            if (inboxType == InboxCategory.TALK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The second payload holds the deleted ids. Ids this screen deleted itself
                        // are skipped, because onDeleteClick removes those through its own
                        // callback.
                        int[] ids = (int[]) objPayLoad2;
                        if (ids != null) {
                            List<Integer> idsList = new ArrayList<Integer>();
                            for (int i : ids) {
                                if (deletedIds.indexOf(Integer.valueOf(i)) == -1) {
                                    idsList.add(i);
                                }
                            }
                            // Applied at once when the pager is idle; otherwise the batch waits
                            // for onPageScrollStateChanged.
                            if (pagerState == ViewPager.SCROLL_STATE_IDLE) {
                                removePages(idsList, false);
                            } else {
                                pendingPages.offer(idsList);
                            }
                        }
                    }
                });
            }
        } else if (eventType == 1049879) {
            // Only when the first payload is a TalkRoom whose isMyTalkRoom is true does a success
            // toast appear.
            if (((TalkRoom) objPayLoad).isMyTalkRoom()) {
                showToast(getString(R.string.talk_forward_mytalk_success));
            }
        } else if (eventType == 4) {
            TalkRoom troom = (TalkRoom) objPayLoad;
            TalkMessage msg = (TalkMessage) objPayLoad2;
            // A new message adds a page only if its size is 20, it has a user, and its user's
            // content type fits fileType: 3 for fileType 2, or 0 to 2 for fileType 1. Other
            // fileType values are not filtered.
            if (msg.size != 20) {
                return;
            }
            if (msg.user == null) {
                return;
            }
            if (fileType == 2) {
                if (msg.user.getContentType() != 3) {
                    return;
                }
            } else if (fileType == 1) {
                if (msg.user.getContentType() != 0 && msg.user.getContentType() != 1 && msg.user.getContentType() != 2) {
                    return;
                }
            }
            // Accepts the event for this room or for room -888, then adds one page now or queues
            // the message while the pager scrolls.
            if (roomIdx == -888 || roomIdx == groupId) {
                if (pagerState == ViewPager.SCROLL_STATE_IDLE) {
                    addPages(1);
                } else {
                    pendingItems.offer(msg);
                }
            }
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        findViewById(R.id.layout_top).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_menu).setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    public ViewerItemStore getItemStore() {
        return pageCache;
    }

    /**
     * Remove the deleted items received from the viewer list.
     * Issue a Toast notice saying that the current page data has been deleted
     *
     * @param ids    delete item ids
     * @param silent
     */
    public void removePages(List<Integer> ids, boolean silent) {
        // An empty list does nothing; this also covers an event whose ids were all in deletedIds.
        if (ids.size() == 0) {
            return;
        }
        Logger.debug(logTag, "deleteItemRefresh, call curPage : " + currentPage + ", totalPage : " + totalPageCount);
        // The notice text is built before removal, since the current item may be cleared below.
        AttachFile currItem = pageCache.get(currentPage);
        String deleteMsg = "";
        if (currItem != null) {
            String senderInfos = currItem.getSenderInfo() == null ? "?" : currItem.getSenderInfo().getName();
            deleteMsg = String.format(getString(R.string.talk_delete_message), senderInfos);
        }
        //Delete from cache
        AttachFile after = null;
        int removed = 0;
        // Only cached items can be found and cleared; ids that are not cached leave the cache
        // and the page count unchanged.
        for (int id : ids) {
            // Each id found in the cache has its slot set to null; removed counts these slots.
            Pair<Integer, AttachFile> find = pageCache.findByItemId(id);
            if (find != null) {
                pageCache.put(find.first, null);
                removed++;
            }
        }
        // True when the visible item was among those deleted; only then is the notice shown.
        boolean removePage = pageCache.get(currentPage) == null;

        // Searches backwards for the nearest surviving cached item, and currentPage becomes the
        // position indexOf reports for it. For example, with 2, 3 and 4 cached and 3 deleted, the
        // item at 2 is chosen.
        for (int i = currentPage; i >= 0; i--) {
            if (pageCache.get(i) != null) {
                after = pageCache.get(i);
                currentPage = pageCache.indexOf(after);
                break;
            }
        }
        if (after == null) {
            // If nothing survives behind, the first surviving item ahead is used and currentPage
            // is set to 0.
            for (int i = currentPage; i < pageCache.size(); i++) {
                if (pageCache.get(i) != null) {
                    after = pageCache.get(i);
                    currentPage = 0;
                    break;
                }
            }
        }
        // No cached item is left to show, so the viewer closes.
        if (after == null) {
            finish();
        }
        // The count drops by the number of pages found and cleared above.
        totalPageCount -= removed;
        Logger.debug(logTag, "deleteItemRefresh, end curPage : " + currentPage + ", totalPage : " + totalPageCount);
        // The cache is rebuilt around the surviving item only, and refreshUi rebuilds the adapter
        // and reloads its neighbours.
        pageCache.clear();
        pageCache.put(currentPage, after);
        refreshUi();
        final String showMsg = deleteMsg;
        // Silent removals from this screen's own delete show no toast; remote deletions that took
        // the visible page do.
        if (!silent && removePage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OfflineInboxFileViewerActivity.this, showMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException raised during dispatch is printed and the event is reported
        // as unhandled instead of propagating.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view handled here; the other buttons use their own click
        // methods.
        switch (v.getId()) {
            case R.id.btn_back: {
                finish();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because readIntentExtras finds views and refreshes the UI;
        // onDestroy unregisters from the bus.
        setContentView(R.layout.inbox_offline_file_viewer_layout);
        readIntentExtras(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    public void onDeleteClick(View v) {
        // Does nothing while the current page's item has not loaded.
        if (pageCache.get(currentPage) == null) {
            return;
        }
        dialogManager.showConfirm(getString(R.string.inbox_delete), new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // The id is recorded before the sync so the deletion event for it is skipped, and
                // pages are then removed with the ids the callback returns. On failure the id
                // is no longer recorded and the page stays.
                List<Integer> idsList = new ArrayList<Integer>();
                idsList.add(pageCache.get(currentPage).getTid());
                deletedIds.add(pageCache.get(currentPage).getTid());
                inboxManager.syncRoomInfo(groupId, idsList, new ResultCallback<List<Integer>>() {
                    @Override
                    public void onSuccess(List<Integer> localObjectIds) {
                        removePages(localObjectIds, true);
                    }

                    @Override
                    public void onFailure(int error) {
                        deletedIds.removeAll(idsList);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    public void onDownloadClick(View v) {
        if (pageCache.get(currentPage) == null) {
            return;
        }
        // DownloadConfirmListener runs when the confirmation dialog is dismissed.
        AttachFile item = pageCache.get(currentPage);
        dialogManager.showConfirm(getString(R.string.inbox_download_confirm), new DownloadConfirmListener(this, item));
    }

    public void onMemberForwardClick(View v) {
        if (pageCache.get(currentPage) == null) {
            return;
        }
        // Items with content type 5 are refused with doc_not_support_msg.
        if (pageCache.get(currentPage).getContentType() == 5) {
            Toast.makeText(this, getString(R.string.doc_not_support_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        // On M and later, categories other than TALK need storage permission before forwarding;
        // TALK forwards directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && inboxType != InboxCategory.TALK) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseFragment.PermissionCallback() {
                @Override
                public void onGranted() {
                    // Reads the current page when the permission result arrives, not when the
                    // button was pressed.
                    inboxManager.forwardToMember(groupId, pageCache.get(currentPage));
                }

                @Override
                public void onDenied() {

                }
            });
        } else {
            inboxManager.forwardToMember(groupId, pageCache.get(currentPage));
        }
    }

    public void onMoreMenuClick(View v) {
        if (pageCache.get(currentPage) == null) {
            return;
        }
        final AttachFile item = pageCache.get(currentPage);
        // Labels are built from actions in the same order, so the selected index maps straight to
        // actions.get(index).
        final List<TalkMenuAction> actions = new ArrayList<>();
        if (inboxType == InboxCategory.PROJECT) {
            actions.add(TalkMenuAction.PROJECT_VIEW);
        } else {
            if (!isMyTalkRoom && !isReadOnlyRoom) {
                actions.add(TalkMenuAction.MY_TALK);
            }
            actions.add(TalkMenuAction.MESSAGE_VIEW);
        }
        String[] items = new String[actions.size()];
        for (int i = 0; i < actions.size(); i++) {
            items[i] = getString(actions.get(i).textRes);
        }
        dialogManager.showSelectionListWithTwoMessages(items, false, new ListDialog.ItemCallback() {
            @Override
            public void onItemSelected(View view, int index, Object object) {
                // An index of -1 selects nothing.
                if (index == -1) {
                    return;
                }
                if (inboxType == InboxCategory.PROJECT && actions.get(index) == TalkMenuAction.PROJECT_VIEW){
                    // For project items, the project, topic and reply ids are carried in the
                    // item's sortOrder, pageIndex and position fields.
                    int PROJECT_ID = item.getSortOrder();
                    int PROJECT_TOPIC_ID = item.getPageIndex();
                    int PROJECT_REPLY_ID = item.getPosition();
                    String mainTitle = item.getDescription();
                    Logger.info(logTag, "jump PROJECT_ID:" + PROJECT_ID + ", PROJECT_TOPIC_ID:" + PROJECT_TOPIC_ID + ", PROJECT_REPLY_ID:" + PROJECT_REPLY_ID + ", mainTitle:" + mainTitle);

                    if (PROJECT_ID > 0 && PROJECT_TOPIC_ID > 0 && PROJECT_REPLY_ID > 0) {      // 프로젝트 댓글단위까지 정보가 모두 있을경우 ReplyActivity로 이동
                        // Each project branch opens the target screen by class name with clear-top
                        // flags and then closes this viewer.
                        Intent projectReply = new Intent().setClassName(context, "com.telvetia.mt.ui.project.ProjectTopicReplyActivity");
                        projectReply.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        projectReply.putExtra("PROJECT_TITLE", mainTitle);
                        projectReply.putExtra("PROJECT_ID", PROJECT_ID);
                        projectReply.putExtra("PROJECT_TOPIC_ID", PROJECT_TOPIC_ID);
                        projectReply.putExtra("PROJECT_REPLY_ID", PROJECT_REPLY_ID);
                        startActivity(projectReply);
                        finish();
                    } else if (PROJECT_ID > 0 && PROJECT_TOPIC_ID > 0) {   // 프로젝트 토픽단위까지 정보가 있을경우 TopicMainActivity로 이동
                        Intent projectTopicMain = new Intent().setClassName(context, "com.telvetia.mt.ui.project.ProjectTopicMainActivity");
                        projectTopicMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        projectTopicMain.putExtra("PROJECT_TITLE", mainTitle);
                        projectTopicMain.putExtra("PROJECT_ID", PROJECT_ID);
                        projectTopicMain.putExtra("PROJECT_TOPIC_ID", PROJECT_TOPIC_ID);
                        startActivity(projectTopicMain);
                        finish();
                    } else {        // 기본적으로 프로젝트 소메뉴로 이동
                        Intent projectMain = new Intent().setClassName(context, "com.telvetia.mt.ui.project.ProjectSubMainActivity");
                        projectMain.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        projectMain.putExtra("PROJECT_ID", PROJECT_ID);
                        startActivity(projectMain);
                        finish();
                    }
                } else {
                    // Sharing or viewing requires the item to still exist in the store; otherwise
                    // a toast reports it as deleted.
                    if (inboxStore.findItem(groupId, item.getTid()) == null) {
                        Toast.makeText(context, getString(R.string.inbox_delete_file_message), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    List<Integer> downloadIds = new ArrayList<>();
                    downloadIds.add(item.getTid());
                    switch (actions.get(index)) {
                        case MY_TALK:
                            inboxManager.shareToMyTalk(item.getTid());
                            break;
                        case MESSAGE_VIEW:
                            inboxManager.viewMessage(groupId, item.getTid());
                            break;
                        default:
                            break;
                    }
                }
            }
        }, getString(R.string.album_photo_edit), context.getResources().getString(R.string.cancel));
    }

    public void onRoomForwardClick(View v) {
        if (pageCache.get(currentPage) == null) {
            return;
        }
        // Same checks as member forwarding: content type 5 is refused, and non-TALK categories
        // need storage permission on M and later.
        if (pageCache.get(currentPage).getContentType() == 5) {
            Toast.makeText(this, getString(R.string.doc_not_support_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && inboxType != InboxCategory.TALK) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new BaseFragment.PermissionCallback() {
                @Override
                public void onGranted() {
                    // As with member forwarding, the current page is read only once the permission
                    // result arrives.
                    inboxManager.forwardToRoom(groupId, pageCache.get(currentPage));
                }

                @Override
                public void onDenied() {

                }
            });
        } else {
            inboxManager.forwardToRoom(groupId, pageCache.get(currentPage));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Swallows IllegalArgumentException in the same way as dispatchTouchEvent.
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void onItemClick(final AttachFile item) {
        // Called from the pages and from DownloadResultTask when a download should open
        // afterwards.
        if (item.getContentType() == 5) {
            Toast.makeText(this, getString(R.string.doc_not_support_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks opening while startDownload's DOWNLOADING mark is set.
        if (item.attachStatus == TalkMessage.DownloadStatus.DOWNLOADING) {
            Toast.makeText(this, getString(R.string.msg_downloading), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // A positive file sequence alone marks the file as a server file, and the path is then
            // not examined.
            boolean isFileSeq = item.getTdvFileSeq() > 0;
            // attachment known to the server: file seq, tmt:// path or numeric file id
            boolean isServerFile = false;
            try {
                if (isFileSeq || item.getFilePath().startsWith("tmt://") || Integer.parseInt(item.getFilePath()) > 0) {
                    isServerFile = true;
                }
            } catch (Exception ex) {
            }
            // With downloads enabled, media types 1 and 2 open from their URL. With downloads
            // disabled, media not on the server opens from its URL and everything else goes
            // through openAttachment. Other enabled cases use the local file or download it and
            // then open it.
            if (AppConfig.downloadEnabled && (item.getContentType() == 1 || item.getContentType() == 2)) {
                FileUtils2.openMediaUrl(OfflineInboxFileViewerActivity.this, item.getOriginFileName(), item.getPcDownUrl());
            } else if (!AppConfig.downloadEnabled) {
                if ((item.getContentType() == 1 || item.getContentType() == 2) && !isServerFile) {
                    FileUtils2.openMediaUrl(OfflineInboxFileViewerActivity.this, item.getOriginFileName(), item.getPcDownUrl());
                } else {
                    inboxManager.openAttachment(item, new InboxHandler.ErrorCallback() {
                        @Override
                        public void onError(final int errorCode, String errorMsg) {
                            dialogManager.showMessageWithOptions(
                                    errorMsg,
                                    context.getResources().getString(R.string.confirm),
                                    new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Only the listed error codes trigger the logout
                                            // broadcast and close the viewer; any other code just
                                            // dismisses the message.
                                            switch (errorCode) {
                                                case 102:
                                                case 201:
                                                case 70:
                                                case 71:
                                                case 72:
                                                case 73:
                                                case 14600:
                                                case 14610:
                                                    Intent intent = new Intent(context, MTBroadcastReceiver.class);
                                                    intent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                                                    context.sendBroadcast(intent);
                                                    finish();
                                                    break;
                                            }
                                        }
                                    }
                            );
                        }
                    });
                }
            } else {
                //local path로 실행. local file이 없을 경우 다운로드 후 실행.
                if (!TextUtils.isEmpty(item.getLocalFilePath()) && new File(item.getLocalFilePath()).exists()) {
                    // The local copy is opened only when its path is set and the file exists;
                    // otherwise it is downloaded with openAfter true.
                    FileUtils2.openFile(OfflineInboxFileViewerActivity.this, item.getLocalFilePath());
                } else {
                    //컨텐츠 다운로드 - 로컬 저장
                    checkStoragePermission(item, true);
                }
            }
        } catch (ActivityNotFoundException e) {
            // Shown when no installed activity can handle the intent used to open the file.
            dialogManager.showMessageWithOptions(context.getResources().getString(R.string.talk_attachment_msg_not_open),
                    context.getResources().getString(R.string.confirm), null);
        }
    }

    protected void readIntentExtras(Bundle bundle) {
        inboxTitle = getIntent().getStringExtra("INBOX_TITLE");
        inboxType = (InboxCategory) getIntent().getSerializableExtra("INBOX_TYPE");
        groupId = getIntent().getIntExtra("GROUP_ID", 0);
        currentPage = getIntent().getIntExtra("VIEW_PAGE_POSITION", 0);
        totalPageCount = getIntent().getIntExtra("VIEW_PAGE_TOTAL_COUNT", 0);
        fileType = getIntent().getIntExtra("FILE_TYPE", 0);
        reverseOrder = getIntent().getBooleanExtra("VIEW_REVERSE", false);
        // The handler is created for the category, and inboxStore comes from it, so later store
        // calls follow that category.
        inboxManager = InboxHandler.create(this, inboxType);
        inboxStore = inboxManager.getDataManager();
        isMyTalkRoom = inboxStore.isSearchable(groupId);
        isReadOnlyRoom = inboxStore.isEditable(groupId);
        // With downloads disabled the download button is hidden.
        if (!AppConfig.downloadEnabled) {
            findViewById(R.id.btn_download).setVisibility(View.GONE);
        }
        try {
            // The tid defaults to -1 when absent. The looked-up item seeds currentPage, and any
            // exception during lookup or the first refresh closes the viewer.
            int tid = getIntent().getIntExtra("VIEW_PAGE_ITEM_TID", -1);
            AttachFile item = inboxStore.findItem(groupId, tid);
            pageCache.put(currentPage, item);
            refreshUi();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }
}
