/*
 * Binds UserProfile rows for a RecyclerView, showing name, department and company, avatar,
 * presence icon and an optional delete button or checkbox. Selection is kept in checkMap, keyed by
 * profile id and apart from list. updateCheckMode, updateItemCheck and updateItemCheckAll change
 * the selection from outside, while checkbox taps change it through onCheckChanged. deleteMode,
 * checkMode and meetingAttendMode are only read at bind time, so each mode update ends with a full
 * redraw. Row taps and delete-button taps go to two different callbacks, one given at construction
 * and one given through updateDeleteMode.
 */
package com.telvetia.mt.ui.organization.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvetia.meettalk.databinding.OrganizationSearchItemBinding
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.utils.FileUrlUtil
import com.wemeets.meettalk.yura.R

/**
 * With singleSelect, checking one row clears every other check. deleteListener receives row taps
 * and checkChangeListener receives each checkbox toggle.
 */
class OrganizationListAdapter(val context: Context,
                              private val singleSelect: Boolean,
                              private val deleteListener: ((item: UserProfile) -> Unit)? = null,
                              private val checkChangeListener: ((checked: Boolean, item: UserProfile) -> Unit)? = null)
    : RecyclerView.Adapter<OrganizationListAdapter.Holder>() {

    var meetingAttendMode = false // 회의참석자 모드
    /**
     * The stored object can come from list or from the checkList passed to updateCheckMode.
     */
    private val checkMap = HashMap<Int, UserProfile>()
    /**
     * Set only by updateDeleteMode and called when a row's delete button is tapped.
     */
    private var itemClickListener: ((item: UserProfile) -> Any)? = null
    private var deleteMode = false
    private var checkMode = false
    var list = mutableListOf<UserProfile>()

    @SuppressLint("NotifyDataSetChanged")
    fun clearAndAdd(newList: List<UserProfile>) {
        // Refills the same list object in place rather than replacing it, then redraws every row.
        list.clear()
        list.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = OrganizationSearchItemBinding.inflate(LayoutInflater.from(context))
        return Holder(view)
    }

    override fun getItemCount(): Int {
        return list.count()
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]

        with (holder.bind) {
            // An attendance value is put in parentheses before the name; attendance "att" with
            // name "Name" shows "(att)Name".
            subText.text =
                if(item.attendance.isNullOrEmpty()) {
                    item.displayName
                } else {
                    "(${item.attendance})${item.displayName}"
                }

            // Without a department only the company shows; otherwise the text reads "dept /
            // company".
            infoText.text = if(TextUtils.isEmpty(item.deptName)){
                item.company
            }else {
                item.deptName + " / " + item.company
            }

            val imgUrl = item.pictureUrl

            // The view tag holds the URL last bound to this reused view. An empty URL clears it,
            // and the same URL skips a reload so the avatar does not flicker.
            if (TextUtils.isEmpty(imgUrl)) {
                avatarImage.tag = null
                avatarImage.setImageResource(R.drawable.thumb_list_default)
            } else {
                if (imgUrl != avatarImage.tag) {
                    avatarImage.tag = imgUrl
                    avatarImage.setImageResource(R.drawable.thumb_list_default)
                    // Both callbacks compare the tag with this item's URL, so a late load does not
                    // overwrite a holder already rebound to another row.
                    Glide.with(context).load(FileUrlUtil.getFileUrl(imgUrl)).into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            if (item.pictureUrl == avatarImage.tag) {
                                avatarImage.setImageDrawable(resource)
                            }
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            if (item.pictureUrl == avatarImage.tag) {
                                avatarImage.setImageResource(R.drawable.thumb_list_default)
                            }
                        }
                    })
                }
            }

            // moStatus 1 picks the mobile icon set, and any other value picks the PC set; pcStatus
            // 1 to 4 picks the state and other values show logout. For example, moStatus 1 with
            // pcStatus 3 gives icon_mobile_check_busy, and moStatus 0 with pcStatus 7 gives
            // icon_pc_check_logout.
            val statusRes = if (item.moStatus == 1) {
                when (item.pcStatus) {
                    1 -> R.drawable.icon_mobile_check_away
                    2 -> R.drawable.icon_mobile_check_conversation
                    3 -> R.drawable.icon_mobile_check_busy
                    4 -> R.drawable.icon_mobile_check_donotdisturb
                    else -> R.drawable.icon_mobile_check_logout
                }
            } else {
                when (item.pcStatus) {
                    1 -> R.drawable.icon_pc_check_away
                    2 -> R.drawable.icon_pc_check_conversation
                    3 -> R.drawable.icon_pc_check_busy
                    4 -> R.drawable.icon_pc_check_donotdisturb
                    else -> R.drawable.icon_pc_check_logout
                }

            }

            statusIcon.setBackgroundResource(statusRes)

            // In delete mode the delete button takes the status icon's place.
            if (deleteMode) { // 삭제버튼 표시 활성화(online 상태 아이콘 가림)
                statusIcon.visibility = View.GONE
                optionButton.visibility = View.VISIBLE
                optionButton.setOnClickListener { onDeleteClick(item, it) }
            } else {
                statusIcon.visibility = View.VISIBLE
                optionButton.visibility = View.GONE
            }

            checkBox.visibility = if (checkMode) View.VISIBLE else View.GONE

           // The listener is removed first so that setting isChecked for the newly bound item does
           // not fire onCheckChanged and change checkMap.
           checkBox.setOnCheckedChangeListener(null)
            checkBox.isChecked = checkMap.containsKey(item.id)
            checkBox.setOnCheckedChangeListener { buttonView, isChecked -> onCheckChanged(item, buttonView, isChecked) }

            // Row taps call onItemClick in every mode.
            root.setOnClickListener { onItemClick(item, it) }

            // Both views are hidden first because holders are reused, and only meeting mode shows
            // them again.
            iconView.visibility = View.GONE
            nameText.visibility = View.GONE
            if (meetingAttendMode) { // 회의참석자 모드 -> 상태 아이콘 숨김
                statusIcon.visibility = View.GONE
                // isSelected takes precedence; otherwise isHidden shows attend or not-attend text,
                // chosen by isExpanded.
                if (item.isSelected) { // 선택된 사용자는 아이콘 표시
                    iconView.visibility = View.VISIBLE
                } else if (item.isHidden) { // 참석/미참석 텍스트 표시
                    nameText.visibility = View.VISIBLE
                    nameText.text = if(item.isExpanded) context.getString(R.string.schedule_meeting_attend) else context.getString(R.string.schedule_meeting_no_attend)
                }
            }
        }
    }

    fun remove(item: UserProfile) {
        // indexOf matches by equals, so only the first equal entry is removed, and an item not
        // found changes nothing.
        val index = list.indexOf(item)
        if (index >= 0) {
            list.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateCheckMode(checkMode: Boolean, checkList: List<UserProfile>? = null) {
        this.checkMode = checkMode
        // Enabling with a checkList marks only the listed rows whose ids match and keeps earlier
        // checks. Enabling without a checkList keeps checkMap unchanged, and disabling clears it.
        if (checkMode && checkList != null) {
            list.forEach { item ->
                checkList.firstOrNull { checked -> checked.id == item.id }?.let { checkMap[it.id] = it }
            }
        } else if (!checkMode) {
            checkMap.clear()
        }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDeleteMode(deleteMode: Boolean, itemClickListener: ((item: UserProfile) -> Any)?) {
        this.deleteMode = deleteMode
        this.itemClickListener = itemClickListener
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItemCheck(item: UserProfile, isCheck: Boolean) {
        // Ignored outside check mode. A check applies only if a row with the same id is in list,
        // and the list's instance is stored.
        if (!checkMode)
            return

        if (isCheck) {
            list.firstOrNull { it.id == item.id }?.let {
                checkMap[it.id] = it
                notifyDataSetChanged()
            }
        } else {
            if (checkMap.containsKey(item.id)) {
                checkMap.remove(item.id)
                notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateItemCheckAll(isCheck: Boolean): List<UserProfile> {
        val resultList = mutableListOf<UserProfile>()
        list.forEach { item ->
            if (isCheck) {
                if (checkMap[item.id] == null) {
                    checkMap[item.id] = item
                    resultList.add(item)
                }
            } else {
                if (checkMap[item.id] != null) {
                    checkMap.remove(item.id)
                    resultList.add(item)
                }
            }
        }
        notifyDataSetChanged()
        return resultList
    }

    /**
     * An empty list counts as all checked, because all() on an empty collection returns true.
     */
    fun isAllChecked(): Boolean {
        // Checks each listed id against checkMap. clearAndAdd and remove leave checkMap untouched.
        return list.all { checkMap.containsKey(it.id) }
    }

    private fun onDeleteClick(item: UserProfile, view: View) {
        // Does nothing until updateDeleteMode has supplied a listener.
        itemClickListener?.invoke(item)
    }

    private fun onCheckChanged(item: UserProfile, buttonView: CompoundButton, isChecked: Boolean) {
        if(isChecked){
            // In single select the previously checked item is dropped without a callback of its
            // own. The full redraw below unchecks its row.
            if (singleSelect)
                checkMap.clear()
            checkMap[item.id] = item
        } else
            checkMap.remove(item.id)

        // Runs after checkMap is updated, so the listener sees the new selection.
        checkChangeListener?.invoke(isChecked, item)

        if(singleSelect)
            notifyDataSetChanged()
    }

    private fun onItemClick(item: UserProfile, view: View) {
        // The constructor's deleteListener receives row taps whatever the current mode.
        deleteListener?.invoke(item)
    }

    inner class Holder(val bind: OrganizationSearchItemBinding) : RecyclerView.ViewHolder(bind.root)
}
