/*
 * Backs a RecyclerView of VoteDto rows kept in one private list. add and clear fill it, and
 * getLastItem reads its end. removeItem, updateRead and updateVoterCount change single votes by
 * voteId and notify only the rows they touch. onBindViewHolder draws each row and routes taps to
 * the two callbacks.
 */
package com.telvetia.mt.ui.vote

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telvetia.meettalk.databinding.VoteListItemBinding
import com.telvetia.mt.util.DateUtils
import com.telvetia.mt.dto.task.VoteDto
import com.wemeets.meettalk.yura.R

class VoteListAdapter(val context: Context,
                      val currentUserId: Int,
                      val onItemClick: (item: VoteDto) -> Any,
                      val onItemLongClick: (item: VoteDto) -> Boolean) : RecyclerView.Adapter<VoteListAdapter.Holder>() {

    private var list: MutableList<VoteDto> = mutableListOf()

    /**
     * Appends with no notify call, so new rows appear only after the caller notifies the adapter;
     * clear behaves the same way.
     */
    fun add(items: List<VoteDto>) =
            list.addAll(items)

    fun clear() =
            list.clear()

    /**
     * Returns null on an empty list, otherwise the final element.
     */
    fun getLastItem() =
            if(list.size > 0) list[list.size - 1] else null

    /**
     * Walks the whole list, so every row with a matching voteId is changed in place and rebound;
     * when no row matches, nothing changes.
     */
    private fun findItemAndUpdate(voteId: Int, process: (VoteDto) -> Unit) {
        list.forEachIndexed { index, item ->
            if(item.voteId == voteId) {
                process(item)
                notifyItemChanged(index)
            }
        }
    }

    /* 투표 삭제 */
    fun removeItem(voteId: Int) {
        // indexOfLast yields -1 when the id is absent, so the guard skips removal; if the id
        // repeats, only the last match is removed.
        list.indexOfLast { it.voteId == voteId }.apply {
            if(this > -1) {
                list.removeAt(this)
                notifyItemRemoved(this)
            }
        }
    }

    /* 읽음 상태 업데이트 */
    fun updateRead(voteId: Int) =
            findItemAndUpdate(voteId) { it.readYn = "N" }

    /* 투표자수 업데이트 */
    fun updateVoterCount(voteId: Int, voterCount: Int) =
            findItemAndUpdate(voteId) { it.voterCount = voterCount }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding: VoteListItemBinding = VoteListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        //항목의 데이터 가져오기
        val voteDto = list[position]

        // Listeners are set again on each bind, so a recycled holder reports the VoteDto now at
        // this position.
        holder.bind.root.setOnClickListener { onItemClick(voteDto) }
        holder.bind.root.setOnLongClickListener { onItemLongClick(voteDto) }

        holder.bind.tvTitle.text = voteDto.title
        holder.bind.tvInfo.text = context.getString(R.string.vote_voter_count, voteDto.voterCount)
        holder.bind.tvDate.text = DateUtils.format(voteDto.date, context.getString(R.string.vote_date_format))

        // The new marker shows only while readYn is "Y", and updateRead hides it by writing "N".
        holder.bind.icNew.visibility = if(voteDto.readYn == "Y") View.VISIBLE else View.GONE
        holder.bind.icHost.visibility = if(voteDto.userId == currentUserId) View.VISIBLE else View.GONE
        holder.bind.icon.setBackgroundResource(if(voteDto.status == 0) R.drawable.vote_profile else R.drawable.vote_profile_off)
    }

    inner class Holder(val bind: VoteListItemBinding) : RecyclerView.ViewHolder(bind.root)
}
