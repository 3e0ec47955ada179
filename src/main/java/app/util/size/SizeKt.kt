/*
 * Adds destructuring to Size and SizeF, so that val (w, h) = size yields the width and then the
 * height; each extension requires API 21 or later.
 */
package app.util.size

import android.os.Build.VERSION_CODES
import android.util.Size
import android.util.SizeF
import androidx.annotation.RequiresApi

@RequiresApi(VERSION_CODES.LOLLIPOP)
operator fun SizeF.component1() = width

@RequiresApi(VERSION_CODES.LOLLIPOP)
operator fun Size.component1() = width

@RequiresApi(VERSION_CODES.LOLLIPOP)
operator fun SizeF.component2() = height

@RequiresApi(VERSION_CODES.LOLLIPOP)
operator fun Size.component2() = height
