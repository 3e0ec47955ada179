/*
 * Shows a list of user profiles in a popup placed just above the root view and reports which one
 * the user taps. The popup's content is built while the popupWindow property is initialized, which
 * is also where recyclerView and listAdapter get their values. show() skips the work when the same
 * ids are already on screen, sizes the list and refills the adapter before opening the popup. It
 * also stores the MentionInfo that the row click handler later passes to listener together with
 * the tapped profile.
 */
package com.telvetia.mt.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.OrganizationExpandableListFragmentItemRowChildBinding
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.telvetia.mt.util.Logger
import com.telvetia.mt.model.MentionInfo
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.sync.ui.util.DisplayUtils
import com.wemeets.meettalk.yura.R

class BottomSheetView(
    val context: Context,
    val root: View,
    val listener: (UserProfile, mentionInputDto: MentionInfo) -> Unit,
    val imageLoader: ImageLoader,
    val imageOptions: DisplayImageOptions
    )
{
    /**
     * initLayout() runs here, so recyclerView and listAdapter are assigned before the init block
     * or any other method can use them.
     */
    private val popupWindow: PopupWindow = PopupWindow(initLayout(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
    private lateinit var recyclerView: RecyclerView

    private lateinit var listAdapter: ListAdapter

    init {
        popupWindow.animationStyle = R.style.MenuAnimation
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        // nothing to do when the popup is dismissed
        popupWindow.setOnDismissListener { }
    }



    // true when both lists have the same size and every member is found in the other list by id
    private fun equalsList(member: List<UserProfile>, newMembers: List<UserProfile>): Boolean {
        if (member.size != newMembers.size) {
            return false
        }
        // Each entry of member counts once if its id appears anywhere in newMembers, so [A, A]
        // against [A, B] counts as equal.
        val sameMember: MutableList<UserProfile> = ArrayList()
        for (current in member) {
            for (newMember in newMembers) {
                if (current.id == newMember.id) {
                    sameMember.add(current)
                    break
                }
            }
        }
        return (sameMember.size == member.size)
    }

    @SuppressLint("InflateParams")
    private fun initLayout(): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentView = inflater.inflate(R.layout.mention_layout, null) as ViewGroup
        recyclerView = contentView.findViewById(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With no item animator, rows are redrawn in place after notifyDataSetChanged instead of
        // fading.
        recyclerView.itemAnimator = null
        listAdapter = ListAdapter()
        recyclerView.adapter = listAdapter

        return contentView
    }

    fun hide() {
        popupWindow.dismiss()
    }

    fun isShow(): Boolean {
        return popupWindow.isShowing
    }

    @SuppressLint("NotifyDataSetChanged")
    fun show(list: List<UserProfile>, mentionInputDto: MentionInfo) {
        // This skips the reshow, and the flicker it would cause, when the popup already shows the
        // same set of ids.
        if (isShow() && equalsList(list, listAdapter.list)) {
            return
        }
        // An empty list returns before hide(), so a popup that is already open stays as it is.
        if (list.isEmpty()) {
            return
        }

        // Up to three rows the list gets 60 per row, so two rows pass 120 to dpToPx. Larger lists
        // are capped at 190, which shows three rows and part of the next one so the list can
        // scroll.
        val height = if (list.size <= 3) DisplayUtils.dpToPx(
            context,
            list.size * 60
        ) else DisplayUtils.dpToPx(context, 180 + 10)
        Logger.debug(
            "BottomSheetView",
            "root.height=" + root.height + ", height=" + height
        )
        // The popup is dismissed first so it reopens with the new height and offset.
        hide()
        val layoutParams = recyclerView.layoutParams
        layoutParams.height = height
        recyclerView.layoutParams = layoutParams

        listAdapter.list.clear()
        listAdapter.list.addAll(list)
        listAdapter.notifyDataSetChanged()
        // showAsDropDown places the popup below root, so shifting it up by root's height plus the
        // list height puts its bottom edge at root's top.
        popupWindow.showAsDropDown(root, 0, -(root.height + height))

        this.mentionInputDto = mentionInputDto
    }

    private var mentionInputDto: MentionInfo? = null


    inner class ListAdapter: RecyclerView.Adapter<ListAdapter.Holder>(){
        val list: MutableList<UserProfile> = ArrayList()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding: OrganizationExpandableListFragmentItemRowChildBinding = OrganizationExpandableListFragmentItemRowChildBinding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind.subtitleText.text = "TEST"
            val it = list[position]
            holder.bind.root.setOnClickListener { _ ->
                if (popupWindow.isShowing) {
                    // mentionInputDto is set at the end of every show() that opens the popup, so
                    // it is non-null whenever the popup is showing.
                    listener(it, mentionInputDto!!)
                }
            }
            // With attendance A and duty D the row reads "(A)Name [D]", and each part is left out
            // when its field is empty.
            var userName = it.displayName
            if(!TextUtils.isEmpty(it.duty)) {
                userName += " [${it.duty}]"
            }
            if (!TextUtils.isEmpty(it.attendance)) {
                userName = "(${it.attendance})$userName"
            }
            holder.bind.subtitleText.text = userName
            var affiliation = it.company
            if (!TextUtils.isEmpty(it.deptName)) {
                // The affiliation line reads "Dept / Company", or just the company when deptName
                // is empty.
                affiliation = "${it.deptName} / $affiliation"
            }
            holder.bind.dateText.text = affiliation
            val photoUrl = it.pictureUrl
            // Holders are recycled, so the default image is set first to keep the previous row's
            // picture from showing while the new one loads or when there is no URL.
            holder.bind.profileImage.setImageResource(R.drawable.thumb_list_default)
            if (!TextUtils.isEmpty(photoUrl)) {
                imageLoader.displayImage(photoUrl, holder.bind.profileImage, imageOptions)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }


        inner class Holder(val bind: OrganizationExpandableListFragmentItemRowChildBinding) : RecyclerView.ViewHolder(bind.root) {
        }
    }


}
