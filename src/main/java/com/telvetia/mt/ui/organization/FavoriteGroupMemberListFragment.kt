/*
 * Shows the members of one favorite group and lets the user open a member's profile, remove
 * members, or replace the whole member set by picking people from the organization tree.
 * onViewCreated reads the group from the arguments and loads its members. Every successful server
 * reply updates the adapter's list and then calls updateTitle, so the title shows the current
 * member count. Successful member changes post event 65634 on the EventBus, and incoming server
 * events can close the screen or update the group's name or image. Every request and the add
 * button force-unwrap groupDto, so they rely on the group having been read first.
 */
package com.telvetia.mt.ui.organization

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvetia.meettalk.databinding.FavoriteGroupMembersFragmentBinding
import com.telvetia.mt.base.BaseFragment
import com.telvetia.mt.base.TasRequestFragment
import com.telvetia.mt.base.startFavoriteGroupManagementActivity
import com.telvetia.mt.base.startOrganizationTreeActivityByLauncher
import com.telvetia.mt.base.startProfileActivity
import com.telvetia.mt.base.startMyProfileActivity
import com.telvetia.mt.core.event.bus.EventBus
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.model.GroupInfo2
import com.telvetia.mt.protocol.talk.V2_PPFVGP000_FavoriteGroupMember
import com.telvetia.mt.protocol.talk.V2_PPFVGP003_FavoriteGroupMemberDelete
import com.telvetia.mt.protocol.talk.V2_PPFVGP004
import com.telvetia.mt.ui.organization.adapter.OrganizationListAdapter
import com.wemeets.meettalk.yura.R

class FavoriteGroupMemberListFragment : TasRequestFragment() {
    private lateinit var bind: FavoriteGroupMembersFragmentBinding
    private var groupDto: GroupInfo2? = null

    /**
     * Built lazily on first use in onCreateView, where requireContext is valid. Delete mode is on
     * from the start, so each row's delete action goes through the confirmation in
     * requestFavoriteMemberDelete. The listener passed as deleteListener opens a profile through
     * itemClick, and check changes are ignored.
     */
    private val listAdapter: OrganizationListAdapter by lazy {
        OrganizationListAdapter(
            requireContext(),
            false,
            deleteListener = { itemClick(it) },
            checkChangeListener = { _, _ -> }
        ).apply {
            updateDeleteMode(deleteMode = true) {
                requestFavoriteMemberDelete(it)
            }
        }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as the
     * Activity Result API requires. A RESULT_OK reply must carry data with a "SELECT_LIST" extra,
     * or the !! operators throw.
     */
    private val organizationLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val selectedList =
                result.data!!.getParcelableArrayListExtra<UserProfile>("SELECT_LIST")!!
            requestFavoriteMemberChange(selectedList)
        }
    }

    /**
     * Update case 65636 closes the activity. 65637 renames the group and refreshes the title.
     * 65638 only stores the image URL, because the title does not show it.
     */
    override fun onServerEvent(updateCase: Int, arg1: Int, arg2: Int, obj1: Any?, obj2: Any?) {
        super.onServerEvent(updateCase, arg1, arg2, obj1, obj2)
        when (updateCase) {
            65636 -> {
                requireActivity().finish()
            }

            65637 -> {
                // obj1 must be a String here, or the cast throws.
                groupDto!!.groupName = obj1 as String
                updateTitle()
            }

            65638 -> {
                // A null image URL is stored as an empty string.
                groupDto!!.groupImgUrl = (obj1 ?: "") as String
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bind = FavoriteGroupMembersFragmentBinding.inflate(inflater, container, false)
        bind.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            itemAnimator = DefaultItemAnimator()
            adapter = listAdapter
        }
        bind.cancelButton.setOnClickListener {
            requireActivity().finish()
        }
        bind.addButton.setOnClickListener {
            requireContext().startFavoriteGroupManagementActivity(groupDto!!)
        }
        bind.saveButton.setOnClickListener {
            val title = getString(R.string.favorit_group_select_member_title)
            // The picker opens with the current members already checked and allows at most
            // MAX_MEMBERS selections. Its result comes back through organizationLauncher.
            val intent = requireContext().startOrganizationTreeActivityByLauncher(
                maxSelectCnt = MAX_MEMBERS, callType = 3, title = title,
                checkList = ArrayList(listAdapter.list)
            )
            organizationLauncher.launch(intent)
        }
        return bind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the group is missing, the user sees a toast and the activity finishes before any
        // request is sent.
        groupDto = arguments?.getParcelable("FVRT_GROUP_INFO")
        if (groupDto == null) {
            Toast.makeText(requireContext(), "groupDto is null", Toast.LENGTH_SHORT).show()
            requireActivity().finish()
            return
        }
        requestFavoriteGroupMember()
        updateTitle()
    }

    private fun itemClick(item: UserProfile) {
        if (item.id == BaseFragment.myUserId) {
            requireContext().startMyProfileActivity()
        } else {
            requireContext().startProfileActivity(item)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun requestFavoriteGroupMember() {
        dialogManager.showLoadingDialog(false)
        val groupId = groupDto!!.favoriteGroupId
        requestToServer(V2_PPFVGP000_FavoriteGroupMember(groupId)) {
            dialogManager.dismissLoading()
            when {
                it.isSuccess() -> {
                    listAdapter.list = it.responseData
                    listAdapter.notifyDataSetChanged()
                    updateTitle()
                }

                else -> showErrorResultCodeAndFinish(it.status)
            }
        }
    }

    private fun requestFavoriteMemberChange(memberList: List<UserProfile>) {
        dialogManager.showLoadingDialog(false)
        val groupId = groupDto!!.favoriteGroupId
        // Member ids are sent as strings together with the full profiles. For example, users 7, 9
        // and 12 become ["7", "9", "12"].
        val ss = memberList.map { it.id.toString() }.toTypedArray()
        val params = V2_PPFVGP004(groupId, ss, memberList)
        requestToServer(params) {
            dialogManager.dismissLoading()
            when {
                it.isSuccess() -> {
                    EventBus.sendEvent(65634, 0, 0, null, null)
                    // The list is rebuilt from the server's addressList, not from the selection. A
                    // failure here leaves the screen open, unlike a failed load or delete.
                    listAdapter.clearAndAdd(it.addressList)
                    updateTitle()
                }

                else -> showErrorResultCode(it.status)
            }
        }
    }

    /**
     * Nothing is sent until the user confirms the popup. On success the item is removed locally
     * without reloading the list. A failure closes the screen.
     */
    private fun requestFavoriteMemberDelete(item: UserProfile) {
        dialogManager.showConfirmWithTitle(
            getString(R.string.favorit_group_delete_member_popup_title),
            getString(R.string.favorit_group_delete_member_popup_desc),
            {
                val groupId = groupDto!!.favoriteGroupId
                val memberId = item.id
                val params = V2_PPFVGP003_FavoriteGroupMemberDelete(groupId, memberId)
                requestToServer(params) {
                    dialogManager.dismissLoading()
                    when {
                        it.isSuccess() -> {
                            listAdapter.remove(item)
                            updateTitle()
                            EventBus.sendEvent(65634, 0, 0, null, null)
                        }

                        else -> showErrorResultCodeAndFinish(it.status)
                    }
                }
            },
            null
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateTitle() {
        // A group named "Team" with 5 members shows "Team(5)". If the name is null, it shows
        // "(5)".
        bind.titleText.text = "${groupDto?.groupName ?: ""}(${listAdapter.list.size})"
    }

    companion object {
        val TAG = FavoriteGroupMemberListFragment::class.java.simpleName
        /**
         * Passed as maxSelectCnt to the organization tree picker.
         */
        val MAX_MEMBERS = 200
    }
}
