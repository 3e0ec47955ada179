/*
 * Shows a flat list of UserProfile rows for a group chat's members: a profile whose type is 1 is
 * drawn with the group thumbnail, a member total and a conversation button, and any other profile
 * as a person with picture, position, duty, company and status icons. The users list changes
 * through add, insert, remove and clear, each followed by notifyDataSetChanged, and setEditMode
 * toggles a checkbox column and rebinds the rows. getView reuses rows through a ViewHolder that
 * looks up each child view on first use and caches it. Clicks on the checkbox, the checkbox layer
 * and the conversation button all go to the one listener passed to the constructor, and each
 * clicked view's tag holds its row position, or -1 for a row whose checkbox is disabled.
 */
package com.telvetia.mt.ui.organization.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.telvetia.mt.util.Logger;
import com.telvetia.mt.util.StringUtils2;
import com.telvetia.mt.model.UserProfile;
import com.telvetia.mt.preferences.AppPreferences;
import com.wemeets.meettalk.yura.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 그룹챗 상세 멤버 리스트 Adapter
 *
 * @see BaseAdapter
 */
public class OrganizationGroupChartAdapter extends BaseAdapter {

    private static final String TAG = OrganizationGroupChartAdapter.class.getSimpleName();

    private final Context context;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions displayOptions;
    /**
     * The single handler for all row clicks; it tells rows apart only by the Integer position set
     * as the view's tag.
     */
    private final View.OnClickListener clickListener;

    /**
     * Starts false and changes only through setEditMode.
     */
    private boolean editMode = false;
    /**
     * Not final because clear() swaps in a new list, so a list obtained earlier from getUsers
     * stops tracking the adapter.
     */
    private ArrayList<UserProfile> users;

    public OrganizationGroupChartAdapter(Context c, ImageLoader imageLoader, DisplayImageOptions displayOptions, View.OnClickListener clickListener) {

        this.context = c;
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.clickListener = clickListener;
        this.users = new ArrayList<UserProfile>();
    }

    public void addUser(UserProfile d) {

        users.add(d);
        notifyDataSetChanged();
    }

    /**
     * Inserts the whole list at the front in its own order: adding [A, B] to [C] gives [A, B, C].
     */
    public void addUsersFirst(List<UserProfile> group) {

        users.addAll(0, group);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids shift when users are inserted or removed.
        return position;
    }

    /**
     * index may run from 0 to getCount(), and the count itself appends.
     */
    public void insertUser(int index, UserProfile d) {

        users.add(index, d);
        notifyDataSetChanged();
    }

    public void addUserFirst(UserProfile d) {

        // Delegates to insertUser, so only one notification is sent.
        insertUser(0, d);
    }

    public void clear() {

        users.clear();
        users = new ArrayList<UserProfile>();
        notifyDataSetChanged();
    }

    @Override
    public UserProfile getItem(int i) {

        return users.get(i);
    }

    @Override
    public int getCount() {

        return users.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserProfile user = users.get(position);
        ViewHolder holder;

        // A new row gets a ViewHolder stored as its tag; a recycled row reuses that holder and its
        // cached view lookups.
        if (convertView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.organization_group_chart_list_fragment_item_row, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 프로필 배경 설정
        holder.getProfileMask().setBackgroundResource(R.drawable.thumb_list_default_selector);

        // 편집모드시 (체크박스 표시)
        if (editMode) {
            // In edit mode every row shows the checkbox column; rows whose user is check-enabled
            // get the listener and their position as tag, others get tag -1 and a disabled box,
            // and both kinds show the stored checked state.
            holder.getCheckBoxLayer().setVisibility(View.VISIBLE);
            if (user.isCheckEnable()) {
                holder.getCheckBoxLayer().setOnClickListener(clickListener);
                // ID
                holder.getCheckBoxLayer().setTag(position);
                // CheckStat
                holder.getCheckBox().setOnClickListener(clickListener);
                holder.getCheckBox().setEnabled(true);
                holder.getCheckBox().setTag(position);
                holder.getCheckBox().setChecked(user.isChecked());
            } else {
                // A tag of -1 lets the listener tell a disabled row's click from a real position.
                holder.getCheckBoxLayer().setTag(-1);
                holder.getCheckBox().setTag(-1);
                holder.getCheckBox().setEnabled(false);
                holder.getCheckBox().setChecked(user.isChecked());
            }
            // Edit mode drops the left padding that the non-edit branch applies from
            // organization_profile_left_padding.
            holder.getProfileLayout().setPadding(0, 0, 0, 0);


        } else {
            holder.getCheckBoxLayer().setVisibility(View.GONE);
            // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12.
            holder.getProfileLayout().setPadding((int) context.getResources().getDimension(R.dimen.organization_profile_left_padding),
                    0, 0, 0);

        }

        // Type 1 rows keep just the name; other rows grow to "name position [duty]" further down.
        String groupJobName = user.getName();

        // 조직 정보 숨김
        holder.getOrganizationLayout().setVisibility(View.GONE);

        // 조직
        if (user.getType() == 1) {

            // 프로필 사진 설정
            holder.getProfileImage().setImageResource(R.drawable.thumb_list_group_org);

            // 프로필 사진 비활성화 처리
            holder.getProfileMask().setVisibility(View.GONE);

            // A groupTotal of 15 is shown as "(15)".
            String count = "(" + user.getGroupTotal() + ")";
            holder.getCountView().setVisibility(View.VISIBLE);
            holder.getCountView().setText(count);

        } else {
            // 프로필 사진 설정
            if (!StringUtils2.isEmpty(user.getPictureUrl()) && user.getPictureUrl().indexOf("?default") < 0) {
                // The view is wrapped to read its current size, and that size together with the
                // URL forms the memory-cache key, so the same URL in a view of another size gets a
                // different key.
                ImageViewAware holderWrapper = new ImageViewAware(
                        holder.getProfileImage());
                ImageSize imageSize = new ImageSize(holderWrapper.getWidth(),
                        holderWrapper.getHeight());

                final String key = MemoryCacheUtils.generateKey(user.getPictureUrl(), imageSize);
                Bitmap image = imageLoader.getMemoryCache().get(key);
                // A recycled bitmap counts as a cache miss, since it can no longer be drawn.
                if (image == null || image.isRecycled()) {
                    // On a miss the loader fetches asynchronously, and the listener stores the
                    // result under this row's key, so a later bind with the same URL and view size
                    // can take the cache branch.
                    imageLoader.displayImage(user.getPictureUrl(), holder.getProfileImage(), displayOptions,
                            new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri, View view,
                                                                         Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    // 로딩된 이미지를 메모리 캐시에 보관
                                    imageLoader.getMemoryCache().put(key, loadedImage);
                                }

                            });
                } else {
                    // Cancelling the pending task for this view keeps a late result from the row's
                    // previous user from overwriting the cached bitmap set next.
                    imageLoader.cancelDisplayTask(holderWrapper);
                    holder.getProfileImage().setImageBitmap(image);
                }

                // 프로필 사진 비활성화 처리
                holder.getProfileMask().setVisibility(View.GONE);

            } else {
                // An empty URL or one containing "?default" keeps the bundled default thumbnail.
                holder.getProfileImage().setImageResource(R.drawable.thumb_list_default);

                // 프로필 사진 비활성화 처리
                holder.getProfileMask().setVisibility(View.GONE);
            }

            // The member count applies only to type 1 rows and is hidden for people.
            holder.getCountView().setVisibility(View.GONE);
            groupJobName = groupJobName + " " + user.getPosition();

            // 직책
            if (!StringUtils2.isEmpty(user.getDuty())) {
                groupJobName = groupJobName + " [" + user.getDuty() + "]";
            }

            // 부서
            holder.getTeamNameView().setText(user.getCompany());
        }

        // 이름
        holder.getNameView().setText(groupJobName);

        // Edit mode hides status, conversation and app-check icons on every row, whatever its
        // type.
        if (editMode) {
            holder.getStatusCheck().setVisibility(View.GONE);    // 상태정보
            holder.getConversationButton().setVisibility(View.GONE);    // 대화방 아이콘
            holder.getAppCheck().setVisibility(View.GONE);               // 접속 정보
        } else {
            // The conversation button is enabled only when isCheckEnable is true, and its position
            // tag routes the click through the shared listener.
            if (user.getType() == 1) {
                holder.getStatusCheck().setVisibility(View.GONE);
                holder.getAppCheck().setVisibility(View.GONE);
                holder.getConversationButton().setVisibility(View.VISIBLE);
                holder.getConversationButton().setEnabled(user.isCheckEnable());
                holder.getConversationButton().setOnClickListener(clickListener);
                holder.getConversationButton().setTag(position);

            } else {

                holder.getConversationButton().setVisibility(View.GONE);
                // The row for the id held by AppPreferences as getUserIdNfr never shows the
                // app-check icon; INVISIBLE keeps its space so the layout does not shift.
                if (user.getId() == AppPreferences.getInstance(context).getUserIdNfr()) {
                    holder.getAppCheck().setVisibility(View.INVISIBLE);

                } else {
                    // Installed users show the icon, with pcStatus 2 selecting the PC selector
                    // drawable and any other value the plain one.
                    if (!user.isInstalled()) {
                        holder.getAppCheck().setVisibility(View.INVISIBLE);
                    } else {
                        holder.getAppCheck().setVisibility(View.VISIBLE);
                        // PC
                        if (user.getPcStatus() == 2) {
                            holder.getAppCheck().setBackgroundResource(R.drawable.icon_appcheck_pc_selector);
                        } else {
                            holder.getAppCheck().setBackgroundResource(R.drawable.icon_appcheck_selector);
                        }
                    }
                }
                // The status icon shows only for userStatus above 0; otherwise INVISIBLE keeps its
                // space.
                if (user.getUserStatus() > 0) {
                    // 상태정보
                    holder.getStatusCheck().setVisibility(View.VISIBLE);
                } else {
                    // 상태정보
                    holder.getStatusCheck().setVisibility(View.INVISIBLE);
                }
            }

        }

        return convertView;
    }

    /**
     * Returns the live list, so a caller that changes it directly must call notifyDataSetChanged.
     */
    public ArrayList<UserProfile> getUsers() {

        return users;
    }

    public boolean isEditMode() {

        return editMode;
    }

    public void removeUser(int index) {

        // With three users only 0, 1 and 2 are removed; any other index is logged and ignored
        // without a notification.
        if (index >= 0 && index <= users.size() - 1) {
            users.remove(index);
            notifyDataSetChanged();
        } else {
            Logger.info(TAG, "No Exist Index => index : " + index);
        }
    }

    /**
     * Notifies even when the mode is unchanged, so every visible row is bound again.
     */
    public void setEditMode(boolean type) {

        editMode = type;

        notifyDataSetChanged();
    }

    /**
     * One holder exists per inflated row, stored as the row's tag; each getter runs findViewById
     * on the row root the first time it is called and returns the cached view after that.
     */
    public class ViewHolder {
        private View base;
        private LinearLayout checkBoxLayer;
        private CheckBox checkBox;
        private LinearLayout profileLayout;
        private ImageView profileImage;
        private ImageView profileMask;
        private TextView nameView;
        private TextView countView;
        private LinearLayout organizationLayout;
        private TextView teamNameView;
        private ImageView statusCheck;
        private ImageView conversationButton;
        private ImageView appCheck;

        public ViewHolder(View base) {

            this.base = base;
        }

        public ImageView getAppCheck() {

            if (appCheck == null) {
                appCheck = (ImageView) base.findViewById(R.id.app_check);
            }

            return appCheck;
        }

        public CheckBox getCheckBox() {

            if (checkBox == null) {
                checkBox = (CheckBox) base.findViewById(R.id.checkBox);
            }

            return checkBox;
        }

        public LinearLayout getCheckBoxLayer() {

            if (checkBoxLayer == null) {
                checkBoxLayer = (LinearLayout) base.findViewById(R.id.checkBox_layer);
            }

            return checkBoxLayer;
        }

        public ImageView getConversationButton() {

            if (conversationButton == null) {
                conversationButton = (ImageView) base.findViewById(R.id.conversation_btn);
            }

            return conversationButton;
        }

        public TextView getCountView() {

            if (countView == null) {
                countView = (TextView) base.findViewById(R.id.count);
            }

            return countView;
        }

        public TextView getNameView() {

            if (nameView == null) {
                nameView = (TextView) base.findViewById(R.id.name);
            }

            return nameView;
        }

        public LinearLayout getOrganizationLayout() {

            if (organizationLayout == null) {
                organizationLayout = (LinearLayout) base.findViewById(R.id.organization);
            }

            return organizationLayout;
        }

        public ImageView getProfileImage() {

            if (profileImage == null) {
                profileImage = (ImageView) base.findViewById(R.id.image_profile);
            }

            return profileImage;
        }

        public LinearLayout getProfileLayout() {

            if (profileLayout == null) {
                profileLayout = (LinearLayout) base.findViewById(R.id.profile_layout);
            }

            return profileLayout;
        }

        public ImageView getProfileMask() {

            if (profileMask == null) {
                profileMask = (ImageView) base.findViewById(R.id.image_profile_mask);
            }

            return profileMask;
        }

        public ImageView getStatusCheck() {

            if (statusCheck == null) {
                statusCheck = (ImageView) base.findViewById(R.id.status_check);
            }

            return statusCheck;
        }

        public TextView getTeamNameView() {

            if (teamNameView == null) {
                teamNameView = (TextView) base.findViewById(R.id.team_name);
            }

            return teamNameView;
        }
    }

}
