/*
 * Lists the voters of one vote and opens a profile screen when a row is tapped. All setup runs in
 * onCreate, since initContent is empty. onCreate binds the layout, sets up a MemberListAdapter
 * with most row extras hidden, and then turns the VoteItemDto extra into UserProfiles for that
 * adapter. The click handler reads rows back from the same adapter, so positions follow the order
 * of the voters list.
 */
package com.telvetia.mt.ui.vote

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.telvetia.meettalk.databinding.VoteUserListBinding
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.dto.task.VoteItemDto
import com.telvetia.mt.base.PermissionActivity
import com.telvetia.mt.ui.organization.OrganizationDetailDialog
import com.telvetia.mt.ui.organization.adapter.MemberListAdapter
import com.telvetia.mt.ui.settings.SettingsMyProfileActivity
import com.wemeets.meettalk.yura.R

class VoteUserListActivity : PermissionActivity() {

    private lateinit var adapter: MemberListAdapter
    private lateinit var bind: VoteUserListBinding

    override fun initContent(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        bind = DataBindingUtil.setContentView(this, R.layout.vote_user_list)

        bind.backButton.setOnClickListener {
            finish()
        }

        // Images come from the shared ImageLoader instance. The default thumbnail shows while
        // loading, on failure and for an empty URI, and results are cached in memory and on disk.
        // The trailing lambda does nothing.
        adapter = MemberListAdapter(this@VoteUserListActivity,
                ImageLoader.getInstance(),
                DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.thumb_list_default)
                        .showImageOnFail(R.drawable.thumb_list_default)
                        .showImageForEmptyUri(R.drawable.thumb_list_default)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .build()
        ) { }

        // These switches reduce each row to profile data by hiding the team name, PC status,
        // delete button and kick-out button.
        adapter.isShowTeamName = false
        adapter.isShowCheckBox = false // 체크박스 숨김
        adapter.isShowPcStatus = false
        adapter.isShowDeleteButton = false
        adapter.setShowKickoutButton(false)

        // A null divider removes the separator line between rows.
        bind.listView.divider = null
        bind.listView.adapter = adapter
        bind.listView.setOnItemClickListener { _, _, position, _ ->
            val vo = adapter.getItem(position)
            // The row whose id equals myUserId opens SettingsMyProfileActivity. CLEAR_TOP reuses
            // an instance already in the stack and closes the ones above it. Any other row opens
            // OrganizationDetailDialog with its UserProfile in "PROFILE_DATA".
            if (vo.id == myUserId) { // 자신선택
                val intent = Intent(context, SettingsMyProfileActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else {
                val intent = Intent(context, OrganizationDetailDialog::class.java)
                intent.putExtra("PROFILE_DATA", vo)
                startActivity(intent)
            }
        }

        // The caller must put a serializable VoteItemDto under "voteItemDto"; if it is missing,
        // the non-null cast throws and the screen fails to open.
        val voteItemDto = intent.getSerializableExtra("voteItemDto") as VoteItemDto

        // A null voters list becomes an empty one. Three voters give three UserProfiles, each with
        // only id, name, position, department, company and picture URL copied.
        adapter.addMembers(ArrayList(voteItemDto.voters
                ?.map {
                    UserProfile().apply {
                        id = it.userId
                        name = it.name
                        position = it.position
                        deptName = it.deptName
                        company = it.company
                        pictureUrl = it.pictureUrl
                    }
                }
                .orEmpty()))

    }
}
