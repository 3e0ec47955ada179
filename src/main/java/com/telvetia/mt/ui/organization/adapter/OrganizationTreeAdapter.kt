/*
 * Binds a tree of departments and people, held as nested TreeAddressItem nodes in the base
 * adapter's items list, into checkable rows. Every bind goes through updateHolder, which sets the
 * text, the depth-based indent, the status icon and the checkbox, and a checkbox toggle calls
 * checkChange. In multi-select mode, checkChange pushes the new state down to descendants, up to
 * ancestors and across other copies of the same person; single-select first clears every node.
 * After each change, the checked people are reported through checkChangeListener and the whole
 * list is redrawn. Checkboxes appear only after updateCheckMode turns check mode on.
 */
package com.telvetia.mt.ui.organization.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.OrganizationTreeItemBinding
import com.telvetia.mt.model.UserProfile
import com.telvetia.mt.preferences.AppPreferences
import com.telvetia.mt.sync.ui.util.DisplayUtils
import com.telvetia.mt.util.Logger
import com.telvetia.mt.utils.widget.depthlist.DepthListAdapter
import com.telvetia.mt.utils.widget.depthlist.DepthListItem
import com.wemeets.meettalk.yura.R

/*
* 부서/사람 정보 보여주는 트리뷰 어댑터
* */
class OrganizationTreeAdapter(
    context: Context,
    private val isSingleSelect: Boolean,
    private val itemClickListener: (UserProfile) -> Unit,
    private val checkChangeListener: (List<UserProfile>) -> Unit
    ) : DepthListAdapter<OrganizationTreeAdapter.Holder, OrganizationTreeAdapter.Holder,
        OrganizationTreeAdapter.TreeAddressItem, OrganizationTreeAdapter.TreeAddressItem>(context)
{

    /**
     * One holder type serves both group rows and person rows, since both inflate or bind the same
     * item layout.
     */
    inner class Holder(val bind: OrganizationTreeItemBinding) : RecyclerView.ViewHolder(bind.root)

    //부서, 사람 정보
    inner class TreeAddressItem(val item: UserProfile, val parent: TreeAddressItem?, private var checkEnable: Boolean = true, var isCheck: Boolean = false) : DepthListItem<TreeAddressItem>(item.type.toInt() == 1){
        /**
         * A person (type 0) is checkable while checkEnable holds. A group (type 1, also passed as
         * isGroup) additionally needs groupTotal above zero, so a department with groupTotal 0
         * always shows a disabled box.
         */
        val isCheckEnable: Boolean get() = if(item.type.toInt() == 0) checkEnable else item.groupTotal > 0 && checkEnable

    }

    //해당 아이템의 하위 아이템들을 계층적으로 선택/해제 한다.
    private fun lowerCheck(checked: Boolean, treeItem: TreeAddressItem) {
        // Disabled children keep their state, but recursion still enters disabled groups, so
        // enabled people below them get the new check.
        treeItem.children.forEach {
            if(it.isCheckEnable) it.isCheck = checked
            if(it.isGroup) lowerCheck(checked, it)
        }
    }

    //모든 아이템을 체크 해제 한다.
    private fun uncheckAll(treeItem: TreeAddressItem? = null) {
        // With no argument, the walk starts from every root in items and clears nodes whether or
        // not they are enabled.
        if(treeItem == null){
            items.forEach {
                uncheckAll(it)
            }
        }else {
            treeItem.isCheck = false
            if(treeItem.isGroup){
                treeItem.children.forEach {
                    uncheckAll(it)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateHolder(bind: OrganizationTreeItemBinding, treeItem: TreeAddressItem, depth: Int) { bind.apply {
        val item = treeItem.item
        imgStatus.visibility = View.GONE
        // For example, attendance "Leave" on a person named X gives "(Leave) X", and a group shows
        // its name and count, such as "Sales(12)".
        tvDept.text = if(item.attendance.isNullOrEmpty()) "" else "(${item.attendance}) "
        tvDept.append(
            if(item.type.toInt() == 0) item.displayName
            else "${item.name}(${item.groupTotal})"
        )
        // 트리 Depth별 Divider 위치 조절
        viewDivider.layoutParams.width = DisplayUtils.dpToPx(context, viewDivider.tag.toString().toInt() * depth + 15)

        tvName.text = item.nickname

        if(item.type.toInt() == 1) {
            // For a group, imgArrow shows the fold state instead of a status icon, and no row
            // click listener is set here.
            imgArrow.setBackgroundResource(if(treeItem.isOpen) R.drawable.icon_tree_fold else R.drawable.icon_tree_unfold)
        } else {
            // 상태에 따라 아이콘 변경
            if(item.pcStatus == 2) { imgStatus.visibility = View.VISIBLE }
            // The signed-in user's own row always uses the user icon. Otherwise moStatus 1 picks
            // the mobile icon set and any other value picks the PC set, pcStatus chooses the
            // variant, and unlisted values fall to the "over" icon.
            val iconResId =
                if(item.id == AppPreferences.getInstance(context).userIdNfr) R.drawable.icon_tree_user
                else when(item.moStatus){
                    1 -> { // 모바일 아이콘
                        when(item.pcStatus) {
                            1 -> R.drawable.tree_ic_mobile_absensce
                            2 -> R.drawable.tree_ic_mobile_chat
                            3 -> R.drawable.tree_ic_mobile_else
                            4 -> R.drawable.tree_ic_mobile_no
                            else -> R.drawable.tree_ic_mobile_over
                        }
                    }
                    else -> { // PC 아이콘
                        when(item.pcStatus) {
                            1 -> R.drawable.tree_ic_absensce
                            2 -> R.drawable.tree_ic_chat
                            3 -> R.drawable.tree_ic_else
                            4 -> R.drawable.tree_ic_no
                            else -> R.drawable.tree_ic_over
                        }
                    }
                }
            imgArrow.setBackgroundResource(iconResId)
            // 항목 클릭 시 리스너 호출
            root.setOnClickListener { itemClickListener(item) }
        }

        //체크박스 처리
        cbItem.setOnCheckedChangeListener(null)
        cbItem.visibility = if (isCheckMode) View.VISIBLE else View.GONE
        // The listener was cleared just above, so setting isChecked while rebinding a recycled row
        // does not call checkChange for the row's previous item.
        cbItem.isChecked = treeItem.isCheck
        cbItem.isEnabled = treeItem.isCheckEnable
        // Only enabled rows get a listener, so a disabled box never reaches checkChange.
        if(treeItem.isCheckEnable) cbItem.setOnCheckedChangeListener { _, isChecked ->
            checkChange(treeItem, isChecked)
        }

        // A tap on the divider area flips the checkbox, which then runs through the same listener
        // and so through checkChange.
        viewDivider.setOnClickListener {
            if(isCheckMode && treeItem.isCheckEnable) cbItem.isChecked = !cbItem.isChecked
        }
    } }

    //해당 아이템의 체크상태를 변경한다.
    private fun checkChange(treeItem: TreeAddressItem, checked: Boolean){
        if(isSingleSelect) uncheckAll() //단일 선택인 경우 일단 모든 값의 선택을 해제한다.
        // In single-select, only this node ends up checked, because the propagation below runs
        // only for multi-select.
        treeItem.isCheck = checked
        if(!isSingleSelect){ // 다중선택 인 경우 하위, 상위 체크 갱신.
            lowerCheck(checked, treeItem)
            upperCheck(checked, treeItem)
            // A person listed twice (under the favorites and in a department) takes the same check in both places.
            items.forEach { findTreeItem(it, persons(treeItem)) { copy ->
                if(!copy.isGroup && copy.isCheckEnable && copy.isCheck != checked) {
                    // The isCheck != checked test skips copies already in the target state,
                    // including treeItem itself; each changed copy also has its own ancestors
                    // re-evaluated.
                    copy.isCheck = checked
                    upperCheck(checked, copy)
                }
            } }
        }
        // getCheckList collects checked persons only, so a checked department is reported as the
        // people under it.
        checkChangeListener(getCheckList().map { it.item }) //제일 상위 체크상태 변경 이벤트 발송
        // The whole list is refreshed because one toggle can change rows anywhere in the tree.
        notifyDataSetChanged()
    }

    //해당 아이템 또는 그 하위의 사람들
    private fun persons(treeItem: TreeAddressItem): List<UserProfile> =
        if(treeItem.isGroup) treeItem.children.flatMap { persons(it) } else listOf(treeItem.item)

    //해당 아이템의 상위 아이템들을 계층적으로 선택/해제 한다.
    private fun upperCheck(checked: Boolean, treeItem: TreeAddressItem) {
        //상위 아이템이 없다면 종료
        val parent = treeItem.parent ?:return
        // When checking, the parent is checked only if no enabled sibling is still unchecked; with
        // 3 enabled children and 2 checked, the parent stays unchecked. When unchecking, every
        // ancestor up to the root is cleared.
        if(checked) {
            //해당 아이템의 동일 레벨의 형제 아이템들 중 선택 가능하지만 선택되지 않은 아이템이 있으면 상위 아이템을 선택하지 않는다.
            parent.children.find { it.isCheckEnable && !it.isCheck } ?:run {
                parent.isCheck = true
                upperCheck(true, parent)
            }
        } else {
            parent.isCheck = false
            upperCheck(false, parent)
        }
    }

    //대상 아이템 찾기
    private fun findItem(target: UserProfile, treeItem: TreeAddressItem? = null) : TreeAddressItem? {
        // Searches depth first in list order and returns the first person with a matching id; a
        // group sharing that id is never returned, and null means no match.
        if(treeItem == null) {
            items.forEach {
                if(!it.isGroup && it.item.id == target.id) return it
                findItem(target, it)?.let { res ->
                    return res
                }
            }
            return null
        }

        if(treeItem.item.id == 1002108){
            Logger.log("??", "19")
        }

        return if(!treeItem.isGroup && treeItem.item.id == target.id) treeItem
        else if(treeItem.isGroup) {
            treeItem.children.forEach {
                findItem(target, it)?.let { res ->
                    return res
                }
            }
            null
        } else null
    }

    /**
     * Set only by updateCheckMode and read by updateHolder to decide checkbox visibility.
     */
    var isCheckMode = false
        private set

    //체크가 true 인 대상의 리스트를 가져온다.
    private fun getCheckList(list: MutableList<TreeAddressItem> = mutableListOf(), treeItem: TreeAddressItem? = null) : MutableList<TreeAddressItem>{
        if(treeItem == null){
            items.forEach {
                getCheckList(list, it)
            }
        } else {
            // A person listed in two places and checked in both is added twice.
            if(!treeItem.isGroup && treeItem.isCheck) list.add(treeItem)
            if(treeItem.isGroup) {
                treeItem.children.forEach {
                    getCheckList(list, it)
                }
            }
        }
        return list
    }

    //목록에 포함된 대상에 대해 action 을 수행한다.
    private fun findTreeItem(treeItem: TreeAddressItem, list: List<UserProfile>, action: (TreeAddressItem) -> Unit ){
        // Matches by id at every level, groups included, so each action filters with isGroup
        // itself.
        if(list.any { target -> target.id == treeItem.item.id })  action(treeItem)
        if(treeItem.isGroup) {
            treeItem.children.forEach {
                findTreeItem(it, list, action)
            }
        }
    }

    init {
        setItemClickListener {
            // A group whose children list is empty is closed and a toast is shown; any group click
            // redraws that row so its arrow matches isOpen.
            if(it.isGroup) {
                if(it.children.isEmpty()){
                    it.isOpen = false
                    Toast.makeText(context, context.getString(R.string.organization_tree_group_no_person), Toast.LENGTH_SHORT).show()
                }
                notifyItemChanged(indexInList(it, items))
            }
        }
    }

    /**
     * Both bind callbacks delegate to updateHolder and require a non-null holder and item.
     */
    override fun bindChild(holder: Holder?, treeItem: TreeAddressItem?, depth: Int, parentPosition: Int,
        position: Int) { updateHolder(holder!!.bind, treeItem!!, depth) }

    override fun createChildHolder(parent: ViewGroup?): Holder
            = Holder(OrganizationTreeItemBinding.inflate(LayoutInflater.from(context)))

    override fun createGroupHolderFromView(view: View?): Holder
            = Holder(OrganizationTreeItemBinding.bind(view!!))

    override fun createGroupHolder(parent: ViewGroup?): Holder
            = Holder(OrganizationTreeItemBinding.inflate(LayoutInflater.from(context)))

    override fun getHeaderLayout(headerPosition: Int): Int = -1

    override fun bindGroup(holder: Holder?, treeItem: TreeAddressItem?, depth: Int, position: Int)
            = updateHolder(holder!!.bind, treeItem!!, depth)

    //아이템 선택 상태변경
    fun updateCheckItem(item: UserProfile, isCheck: Boolean) {
        if(isSingleSelect) uncheckAll()
        // A person not found in the tree is ignored; otherwise checkChange handles propagation and
        // the callback.
        findItem(item)?.let { checkChange(it, isCheck) }
    }

    //체크모드 변경, 체크모드 변경시 기존에 체크된 정보을 넘겨 처리할 수 있다.
    @SuppressLint("NotifyDataSetChanged")
    fun updateCheckMode(isCheckMode: Boolean, checkList: List<UserProfile>? = null){

        this.isCheckMode = isCheckMode

        // Turning check mode on without a list keeps existing checks, while turning it off clears
        // every node.
        if(isCheckMode && checkList != null){
            if (isSingleSelect){
                // Single-select restores only the first listed person.
                checkList.firstOrNull()?.let { findItem(it)?.let { item ->
                    item.isCheck = true
                    upperCheck(true, item)
                }}
            } else {
                // Every copy of each listed person is checked and its ancestors are re-evaluated,
                // so fully covered departments show as checked.
                items.forEach {
                    //목록에 포함된 대상 체크
                    findTreeItem(it, checkList) { item ->
                        if(!item.isGroup) {
                            item.isCheck = true
                            upperCheck(true, item)
                        }
                    }
                }
            }
        } else if(!isCheckMode) {
            uncheckAll() //모두 체크 해제
        }

        // The callback fires on every mode change, even when no check state changed.
        checkChangeListener(getCheckList().map { it.item })
        notifyDataSetChanged()
    }
}
