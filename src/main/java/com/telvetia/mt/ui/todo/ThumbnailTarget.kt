/*
 * Glide target that puts a scaled bitmap into an attachment row's thumbnail, and falls back to a
 * fixed image drawable when loading fails.
 */
package com.telvetia.mt.ui.todo

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.telvetia.meettalk.databinding.LayoutAttachRowBinding
import com.telvetia.mt.util.BitmapUtil
import com.wemeets.meettalk.yura.R

internal class ThumbnailTarget(private val binding: LayoutAttachRowBinding) : SimpleTarget<Bitmap?>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        binding.thumbnail.setImageResource(R.drawable.img_file_img)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        // The loaded bitmap passes through BitmapUtil.scaleBitmap with 500L before display,
        // instead of being set as delivered.
        binding.thumbnail.setImageBitmap(
            BitmapUtil.scaleBitmap(
                resource,
                500L
            )
        )
    }
}
