/*
 * Shows the settings menu, built from the R.array.settings_main string array on a worker thread by
 * SettingsMenuLoader and delivered to SettingsMainAdapter through the loader callbacks. Taps open
 * settings screens, or ask for confirmation before deleting all messages or logging out. Subtitles
 * are refreshed from activity results and server events. The static userInfo is filled in
 * onInitialize before the loader starts, and buildMenuItems reads it for the profile row. Holding
 * the first row for eight seconds runs a HiddenMenuTrigger thread that opens the hidden settings
 * menu, and suppressItemClick then swallows the tap that ends the hold.
 */
package com.telvetia.mt.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.telvetia.mt.base.BaseFragment;
import com.telvetia.mt.core.event.bus.EventBus;
import com.telvetia.mt.dao.talk.TalkDAOFactory;
import com.telvetia.mt.dao.talk.DatabaseMaintenance;
import com.telvetia.mt.database.DbException;
import com.telvetia.mt.messaging.ui.ViewItem;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.telvetia.mt.receiver.MTBroadcastReceiver;
import com.telvetia.mt.ui.main.ActionItem;
import com.telvetia.mt.ui.main.Toggleable;
import com.telvetia.mt.ui.settings.adapter.SettingsMainAdapter;
import com.telvetia.mt.ui.settings.hidden.SettingsHiddenMenuActivity;
import com.telvetia.mt.util.AppInfo;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.util.FileUtils2;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsMainFragment extends BaseFragment
        implements Toggleable, LoaderManager.LoaderCallbacks<List<ViewItem>>, View.OnTouchListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = SettingsMainFragment.class.getSimpleName();
    /**
     * Each MENU_ value is a position in R.array.settings_main and is kept as ViewItem.index.
     * MENU_ALARM, MENU_LOCK and MENU_VERSION are also the request codes passed to
     * startActivityForResult and checked in onActivityResult.
     */
    public static final int MENU_PROFILE = 0;
    public static final int MENU_ALARM = 1;
    public static final int MENU_TALK_ROOM = 2;
    public static final int MENU_LOCK = 3;
    public static final int MENU_PASSWORD = 4;
    public static final int MENU_DELETE_ALL = 5;
    public static final int MENU_VERSION = 6;
    public static final int MENU_LOGOUT = 7;

    private static final int MENU_DEFAULT = MENU_PROFILE;

    /**
     * Multiplied by 1000 in HiddenMenuTrigger, this gives a hold of 8000 ms.
     */
    private static final int HIDDEN_SEQUENCE_LENGTH = 8;
    /**
     * Static, so it is shared with the static loader class and a value survives from one fragment
     * instance to the next.
     */
    private static UserProfile userInfo;

    /**
     * The list height is the array length times this value. For example, 8 entries give 400 dp,
     * even though the password row is never built.
     */
    private static final int MENU_ROW_HEIGHT_DP = 50;

    /**
     * Non-null only while a hold timer is running. Threads cannot be restarted, so each hold gets
     * a new instance.
     */
    private HiddenMenuTrigger hiddenMenuTrigger = null;

    private SettingsMainAdapter menuAdapter = null;
    private ListView menuListView = null;

    private LinearLayout helpdeskInfoLayout;

    /**
     * Set when the hidden menu opens, so that the single item click from the same touch is
     * ignored.
     */
    private boolean suppressItemClick = false;

    /**
     * Runs buildMenuItems off the main thread and keeps the last list, so a restart can deliver it
     * again without reloading.
     */
    public static class SettingsMenuLoader extends AsyncTaskLoader<List<ViewItem>> {
        Context context;
        List<ViewItem> items;
        AppPreferences settingsStore;

        public SettingsMenuLoader(Context context) {
            super(context);

            this.context = context;
            settingsStore = AppPreferences.getInstance(context);
        }

        @Override
        public List<ViewItem> loadInBackground() {
            // Runs on a worker thread. buildMenuItems reads resources and preferences, and it may
            // send a broadcast.
            return buildMenuItems();
        }

        /**
         * The incoming list is released when isReset() holds. The held list is swapped before it is
         * passed on, and the previous list is released only after the swap.
         */
        @Override
        public void deliverResult(List<ViewItem> items) {
            if (isReset()) {
                if (items != null) {
                    releaseResources(items);
                }
            }

            List<ViewItem> oldItems = this.items;
            this.items = items;

            // When the loader is stopped, the list is only stored, and the next onStartLoading
            // delivers it.
            if (isStarted()) {
                super.deliverResult(items);
            }

            if (oldItems != null) {
                releaseResources(oldItems);
            }
        }

        /**
         * A list that is already held is passed through deliverResult first. forceLoad() runs only when takeContentChanged() holds or
         * nothing is held yet.
         */
        @Override
        protected void onStartLoading() {
            if (items != null) {
                deliverResult(items);
            }

            if (takeContentChanged() || items == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // A load canceled here reaches onCanceled instead of deliverResult.
            cancelLoad();
        }

        @Override
        public void onCanceled(List<ViewItem> items) {
            super.onCanceled(items);
            releaseResources(items);
        }

        /**
         * Calls onStopLoading() and then drops the held list, so a later onStartLoading() has to call forceLoad() again.
         */
        @Override
        protected void onReset() {
            super.onReset();

            onStopLoading();

            if (items != null) {
                releaseResources(items);
                items = null;
            }
        }

        /**
         * Does nothing, so every release call above has no effect unless a subclass overrides it.
         */
        protected void releaseResources(List<ViewItem> items) { }

        private ArrayList<ViewItem> buildMenuItems() {
            ArrayList<ViewItem> items = new ArrayList<>();

            // Each item's index is its array position, not its list position. Because the password
            // entry is skipped, the list positions after it shift; for example, logout has index 7
            // but sits at list position 6.
            String[] menus = context.getResources().getStringArray(R.array.settings_main);

            for (int i = 0; i < menus.length; i++) {
                ViewItem item = new ViewItem();

                item.index = i;

                if (i == MENU_PROFILE) {
                    item.type = R.drawable.setting_icon_profile;
                    item.title = menus[i];
                    item.subtitle = "";

                    // When no profile is loaded yet, the subtitle stays empty and a login-info
                    // broadcast is sent. onServerEvent fills the name in on event 4114 once
                    // userInfo is set.
                    if (SettingsMainFragment.userInfo != null)
                        item.subtitle = StringUtils2.toDisplayString(SettingsMainFragment.userInfo.getName());
                    else {
                        Intent intent = new Intent(context, MTBroadcastReceiver.class);
                        intent.setAction("com.wemeets.meettalk.yura.action.LOGIN_INFO_ACTION");
                        context.sendBroadcast(intent);
                    }
                } else if (i == MENU_ALARM) {
                    item.type = R.drawable.setting_icon_bell;
                    item.title = menus[i];

                    item.subtitle = "";
                    // The subtitle shows on or off from the stored new-message alarm value.
                    if (StringUtils2.isOn(settingsStore.getNewMessageAlarm()))
                        item.subtitle = context.getString(R.string.is_setting_on);
                    else
                        item.subtitle = context.getString(R.string.is_setting_off);
                } else if (i == MENU_TALK_ROOM) {
                    item.type = R.drawable.setting_icon_talk;
                    item.title = menus[i];
                    item.subtitle = ">";
                } else if (i == MENU_LOCK) {
                    item.type = R.drawable.setting_icon_code;
                    item.title = menus[i];
                    item.subtitle = "";

                    if (settingsStore.isUseLockScreen())
                        item.subtitle = context.getString(R.string.is_setting_on);
                    else
                        item.subtitle = context.getString(R.string.is_setting_off);
                } else if(i == MENU_PASSWORD) {
                    // continue skips items.add, so the password entry gets no row at all, and the
                    // MENU_PASSWORD branch in onItemClick cannot match a built item.
                    continue;
                } else if (i == MENU_DELETE_ALL) {
                    item.type = R.drawable.setting_icon_chat_delete;
                    item.title = menus[i];
                    item.subtitle = "";
                } else if (i == MENU_VERSION) {
                    item.type = R.drawable.setting_icon_info;
                    item.title = menus[i];

                    // selected marks the version row when FileUtils2 reports that an update is
                    // available.
                    if (FileUtils2.isUpdateAvailable(context))
                        item.selected = true;

                    item.subtitle = "";
                } else if(i == MENU_LOGOUT) {
                    item.type = R.drawable.setting_icon_logout;
                    item.title = menus[i];
                    item.subtitle = "";
                }

                // An array entry past MENU_LOGOUT matches no branch and is added with only its
                // index set.
                items.add(item);
            }

            return items;
        }
    }

    /**
     * Shows progress on the UI thread, then clears the messages and the database on a new thread
     * and posts event 524326. The progress is hidden in finally, so a DbException still hides it.
     */
    private void deleteAllMessages() {
        dialogManager.showProgress();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TalkDAOFactory.removeRoomMessages(context, -1, myUserId);
                    DatabaseMaintenance.clearDatabase(context);
                    EventBus.post(524326, -1, 0, null, null);
                } catch (DbException e) {
                    if (Logger.isDebugEnabled())
                        e.printStackTrace();
                    else
                        Logger.log(TAG, e.getMessage());
                } finally {
                    // Once the fragment is detached, getActivity() is null and this code does not
                    // hide the progress.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogManager.hideProgress();
                            }
                        });
                    }
                }
            }
        });

        thread.start();
    }

    /**
     * A second ACTION_DOWN while a timer runs does not restart the count.
     */
    private void startHiddenMenuTimer() {
        if (hiddenMenuTrigger == null) {
            hiddenMenuTrigger = new HiddenMenuTrigger();
            hiddenMenuTrigger.begin();
        }
    }

    /**
     * Drops the reference so that the next press creates a new thread.
     */
    private void cancelHiddenMenuTimer() {
        if (hiddenMenuTrigger != null) {
            hiddenMenuTrigger.cancel();
            hiddenMenuTrigger = null;
        }
    }

    // Opens the hidden menu once the first row has been held long enough.
    public class HiddenMenuTrigger extends Thread {
        /**
         * The thread counts in 1000 ms ticks up to HIDDEN_DELAY_MS, which is 8 × 1000 = 8000 ms.
         */
        private static final int SLEEP_INTERVAL_MS = 1000;
        private final int HIDDEN_DELAY_MS = HIDDEN_SEQUENCE_LENGTH * 1000;

        /**
         * Cleared by cancel, which ends the loop and stops the menu from opening.
         */
        private boolean running = false;
        private int elapsedMs = 0;

        public void begin() {
            running = true;
            elapsedMs = 0;

            start();
        }

        public void cancel() {
            running = false;
            // The interrupt wakes the sleep early. The empty catch swallows it, the tick is still
            // counted, and the loop then sees running is false and ends.
            interrupt();
        }

        @Override
        public void run() {
            while(running) {
                try { sleep(SLEEP_INTERVAL_MS); } catch (InterruptedException e) { }

                elapsedMs += SLEEP_INTERVAL_MS;

                // After eight ticks elapsedMs is 8000. running is checked again because cancel may
                // have come during the last sleep.
                if (elapsedMs >= HIDDEN_DELAY_MS) {
                    if(running) {
                        // With no activity attached, the thread ends without opening anything.
                        if (activity == null) {
                            return;
                        }

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread. It stops the timer before the hidden menu
                                // is started.
                                cancelHiddenMenuTimer();

                                // The finger is still down at this point, so the click that
                                // follows its release is marked to be ignored.
                                suppressItemClick = true;
                                startActivity(new Intent(activity, SettingsHiddenMenuActivity.class));
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Installs the settings title layout in the host activity only when that activity implements
     * ActionItem and the fragment is both visible and added. The method is called from
     * onCreateView and from setUserVisibleHint, so whichever comes last with both conditions true
     * installs the title.
     */
    private void updateTitleLayout() {
        Logger.log(TAG, "updateTitleLayout, getUserVisibleHint: " + getUserVisibleHint() + ", isAdded : " + isAdded());
        if(getActivity() instanceof ActionItem) {
            if (getUserVisibleHint() && isAdded())
                ((ActionItem) getActivity()).onItemClick(LayoutInflater.from(getContext()).inflate(R.layout.title_settings_layout, null));
        }
    }

    @Override
    public Loader<List<ViewItem>> onCreateLoader(int id, Bundle args) {
        return new SettingsMenuLoader(activity);
    }

    @Override
    public void onServerEvent(int event, int uIndex, int volume, Object object, Object object2) {
        super.onServerEvent(event, uIndex, volume, object, object2);

        // Before the first load there are no rows to update, so the event is ignored.
        if (menuAdapter.getCount() <= 0)
            return;

        // Event 2 rechecks whether an update is available for the version row. Event 4114 writes
        // the loaded profile name into the profile row.
        if (event == 2) {
            if (FileUtils2.isUpdateAvailable(activity))
                menuAdapter.findByIndex(MENU_VERSION).selected = true;
            else
                menuAdapter.findByIndex(MENU_VERSION).selected = false;

            menuAdapter.findByIndex(MENU_VERSION).subtitle = "";
            menuAdapter.notifyDataSetChanged();
        } else if(event == 4114) {
            if(userInfo != null) {
                // Index 0 is MENU_PROFILE.
                menuAdapter.findByIndex(0).subtitle = StringUtils2.toDisplayString(userInfo.getName());
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<ViewItem>> loader) {
        // Empties the adapter so that it no longer shows a list the loader has reset.
        menuAdapter.replaceItems(null);
    }

    @Override
    public void onLoadFinished(Loader<List<ViewItem>> loader, List<ViewItem> items) {
        menuAdapter.replaceItems(items);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has created menuAdapter, which onLoadFinished and onServerEvent
        // use.
        onInitialize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without loaded rows there is nothing to refresh.
        if (menuAdapter.getCount() < 1)
            return;

        // The request code is the MENU_ constant passed in onItemClick. The alarm and lock values
        // are read again from userSession, and update availability is checked again. The adapter
        // is notified for every request code.
        if(requestCode == MENU_ALARM) {
            if (StringUtils2.isOn(userSession.getNewMessageAlarm()))
                menuAdapter.findByIndex(MENU_ALARM).subtitle = context.getString(R.string.is_setting_on);
            else
                menuAdapter.findByIndex(MENU_ALARM).subtitle = context.getString(R.string.is_setting_off);
        } else if(requestCode == MENU_LOCK) {
            if (userSession.isUseLockScreen())
                menuAdapter.findByIndex(MENU_LOCK).subtitle = context.getString(R.string.is_setting_on);
            else
                menuAdapter.findByIndex(MENU_LOCK).subtitle = context.getString(R.string.is_setting_off);
        } else if (requestCode == MENU_VERSION) {
            if (FileUtils2.isUpdateAvailable(context))
                menuAdapter.findByIndex(MENU_VERSION).selected = true;
            else
                menuAdapter.findByIndex(MENU_VERSION).selected = false;

            menuAdapter.findByIndex(MENU_VERSION).subtitle = "";
        }

        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.infodesk_telephone) {
            try {
                // v.findViewById finds v itself here, so the number is the tapped view's own text.
                // Any failure to start the call, such as no matching app, is silently ignored.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + ((TextView) v.findViewById(R.id.infodesk_telephone)).getText()));
                startActivity(intent);
            } catch (Exception e) {}
        } else if (v.getId() == R.id.infodesk_email) {
            try {
                // The tapped view's text becomes a mailto: address for ACTION_SENDTO. Any failure
                // to start the intent is ignored.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ((TextView) v.findViewById(R.id.infodesk_email)).getText()));
                startActivity(intent);
            } catch (Exception e) { }
        }
    }

    @Override
    protected void onInitialize() {
        try {
            // Runs on the calling thread. On a DbException, userInfo keeps whatever value it
            // already had, and the loader still starts.
            userInfo = TalkDAOFactory.getMemberInfo(context, myUserId);
        } catch (DbException e) {
            if(Logger.isDebugEnabled())
                e.printStackTrace();
            else
                Logger.log(TAG, e.getMessage());
        }

        // Loader id 0. If a loader with that id already holds a list, that list is delivered again
        // and no new load runs.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.settings_main_fragment, container, false);

        updateTitleLayout();

        helpdeskInfoLayout = (LinearLayout) view.findViewById(R.id.helpdesk_info_layout);

        // Fixes the helpdesk block at 210 × 65 dp, converted to pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppInfo.dpToPx(context, 210), AppInfo.dpToPx(context, 65));
        helpdeskInfoLayout.setLayoutParams(params);

        LinearLayout telephoneLayout = (LinearLayout) view.findViewById(R.id.infodesk_telephone_layout);
        // Only the email line stays visible; the telephone layout, the intro and the email title
        // are hidden.
        telephoneLayout.setVisibility(View.GONE);

        LinearLayout emailLayout = (LinearLayout) view.findViewById(R.id.infodesk_email_layout);
        emailLayout.setVisibility(View.VISIBLE);

        TextView introLayout = (TextView) view.findViewById(R.id.infodesk_intro);
        introLayout.setVisibility(View.GONE);

        TextView emailTtitleLayout = (TextView) view.findViewById(R.id.email_title);
        emailTtitleLayout.setVisibility(View.GONE);

        TextView emailLable = (TextView) view.findViewById(R.id.infodesk_email);
        emailLable.setPadding(0, 0, 0, 0);

        // The <u> markup and paint flag 8, which is Paint.UNDERLINE_TEXT_FLAG, both underline the
        // address.
        String email = "<u>" + this.context.getResources().getString(R.string.infodesk_email) + "</u>";
        ((TextView) view.findViewById(R.id.infodesk_email)).setPaintFlags(8);
        ((TextView) view.findViewById(R.id.infodesk_email)).setText(Html.fromHtml(email));
        ((TextView) view.findViewById(R.id.infodesk_email)).setOnClickListener(this);

        // Starts empty; onLoadFinished fills it.
        menuAdapter = new SettingsMainAdapter(activity);

        menuListView = (ListView) view.findViewById(R.id.setting_menu_list);

        // The list gets a fixed height that counts every array entry, including the skipped
        // password entry.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppInfo.dpToPx(context, (context.getResources().getStringArray(R.array.settings_main).length) * MENU_ROW_HEIGHT_DP));
        menuListView.setLayoutParams(layoutParams);
        menuListView.setDivider(null);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);
        // onTouch returns false, so the list still handles scrolling and clicks while the hold
        // timer runs.
        menuListView.setOnTouchListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Swallows exactly one click after the hidden menu has opened.
        if (suppressItemClick) {
            suppressItemClick = false;
            return;
        }

        // Branches on the stored menu index, not on the position, because the skipped password row
        // shifts the positions.
        int index = ((ViewItem)menuAdapter.getItem(position)).index;

        if (index == MENU_PROFILE) {
            startActivity(new Intent(context, SettingsMyProfileActivity.class));
        } else if(index == MENU_ALARM) {
            startActivityForResult(new Intent(context, SettingsAlarmActivity.class), MENU_ALARM);
        } else if (index == MENU_TALK_ROOM) {
            startActivity(new Intent(context, SettingsTalkRoomActivity.class));
        } else if(index == MENU_LOCK) {
            startActivityForResult(new Intent(context, SettingsLockActivity.class), MENU_LOCK);
        } else if(index == MENU_PASSWORD) {
            startActivity(new Intent(context, SettingsLoginPasswordChangeActivity.class));
        } else if (index == MENU_DELETE_ALL) {
            // deleteAllMessages is run from the dismiss listener given to the confirm dialog.
            dialogManager.showConfirmDialog(getString(R.string.talk_message_del_all_msg), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    deleteAllMessages();
                }
            });
        } else if (index == MENU_VERSION) {
            startActivityForResult(new Intent(context, SettingsVersionInfoActivity.class), MENU_VERSION);
        } else if (index == MENU_LOGOUT) {
            dialogManager.showConfirmDialogWithButtons(context.getResources().getString(R.string.msg_logout),
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Logout is started by a LOGOUT_ACTION broadcast to
                            // MTBroadcastReceiver.
                            Intent intent = new Intent(context, com.telvetia.mt.receiver.MTBroadcastReceiver.class);
                            intent.setAction("com.wemeets.meettalk.yura.action.LOGOUT_ACTION");
                            context.sendBroadcast(intent);
                        }
                    },
                    context.getResources().getString(R.string.yes),
                    null,
                    context.getResources().getString(R.string.no));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press whose Y is above the bottom of the list's first child starts the hold timer.
        // Release or cancel stops it, while movement does not stop it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (menuListView.getChildAt(MENU_PROFILE) != null && event.getY() < (menuListView.getChildAt(MENU_PROFILE).getBottom())) {
                startHiddenMenuTimer();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            cancelHiddenMenuTimer();
        }

        // Returning false leaves the touch to the list's own handling.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.log(TAG, "setUserVisibleHint : " + isVisibleToUser + ", isAdded : " + isAdded());

        // A visibility change may be the moment when both conditions in updateTitleLayout first
        // hold.
        updateTitleLayout();
    }
}
