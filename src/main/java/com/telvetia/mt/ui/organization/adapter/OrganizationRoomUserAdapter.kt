package com.telvetia.mt.ui.organization.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.telvetia.mt.model.UserProfile
import com.wemeets.meettalk.yura.R

/**
 * The member rows of the chat room side menu: photo, name and position, and a favourite toggle.
 */
class OrganizationRoomUserAdapter(private val context: Context) : RecyclerView.Adapter<OrganizationRoomUserAdapter.ViewHolder>() {
    private var items: List<UserProfile>? = null
    private var itemClickListener: ((UserProfile) -> Unit)? = null
    private var favoriteClickListener: ((UserProfile) -> Unit)? = null
    private val imageOptions = DisplayImageOptions.Builder().showImageOnLoading(R.drawable.thumb_list_default)
        .showImageForEmptyUri(R.drawable.thumb_list_default).showImageOnFail(R.drawable.thumb_list_default).build()

    fun setItemList(items: List<UserProfile>?) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getItemList(): List<UserProfile>? = items

    fun setOnItemClickListener(listener: (UserProfile) -> Unit) {
        itemClickListener = listener
    }

    fun setOnFavoriteClickListener(listener: (UserProfile) -> Unit) {
        favoriteClickListener = listener
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.project_side_menu_member_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items!![position]
        holder.name.text = item.name + " " + item.position
        holder.favorite.isSelected = item.isFavorite
        if (item.pictureUrl.isNullOrEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(holder.photo)
            holder.photo.setImageResource(R.drawable.thumb_list_default)
        } else {
            ImageLoader.getInstance().displayImage(item.pictureUrl, holder.photo, imageOptions)
        }
        holder.itemView.setOnClickListener { itemClickListener?.invoke(item) }
        holder.favorite.setOnClickListener { favoriteClickListener?.invoke(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val photo: ImageView = view.findViewById(R.id.profile_image)
        val name: TextView = view.findViewById(R.id.tv_name)
        val favorite: View = view.findViewById(R.id.btn_favorite)
    }
}
