/*
 * Builds a row of clickable labels from a fixed title set chosen by type, optionally with icons
 * above them, and puts a thin divider between neighbours. Only type 3 is built while inflating;
 * other types show nothing until addNavItems is called. Each label carries its position as its
 * tag, and a click forwards that position to the listener. Two setters change a type 3 item by
 * child index, which depends on the label and divider order that addNavItems creates.
 */
package com.fenrelor.pipitoolbox.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.fenrelor.pipitoolbox.R
import app.shared.core.nav.NavClickListener
import com.blankj.utilcode.util.SizeUtils
import com.fenrelor.pipitoolbox.utils.AppUtils

class WallpaperFunNavView : LinearLayoutCompat, View.OnClickListener {

    private var textColor = 0
    private var textSize = 0F
    private var navType = 0

    private var navListener: NavClickListener? = null

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        val array = context.obtainStyledAttributes(attr, R.styleable.WallpaperFunNav)
        // A color resource id, not a color; it is resolved each time a label is built.
        textColor = array.getResourceId(R.styleable.WallpaperFunNav_fun_nav_text_color, R.color.black_22_color)
        // Read as a plain float and later passed to TextView.setTextSize(Float), which treats it
        // as sp.
        textSize = array.getFloat(R.styleable.WallpaperFunNav_fun_nav_text_size, 14F)
        navType = array.getInt(R.styleable.WallpaperFunNav_fun_nav_type, 1)
        array.recycle()
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.shape_wallpaper_fun_nav_bg)
        when (navType) {
            3 -> {
                addNavItems(context, navType)
            }
        }
    }

    /**
     * Appends to whatever children already exist, without clearing them. For n titles it adds 2n −
     * 1 children, with labels at even child indices and dividers at odd ones, so the five type 3
     * labels sit at 0, 2, 4, 6 and 8. When icons are given, the array needs an entry for each
     * title, or the lookup throws.
     */
    fun addNavItems(context: Context, type: Int) {
        val icons: Array<Int>? = getIcons(type)
        val titles: Array<String> = getTitles(type)
        titles.forEachIndexed { index, title ->
            val tv = TextView(context)
            // The ids count from 1, while the tag holds the 0-based position that onClick sends
            // on.
            tv.id = index + 1
            tv.text = title
            tv.setTextColor(AppUtils.StringResources.getColor(textColor))
            tv.setTextSize(textSize)

            tv.tag = index
            if (type == 3) {
                tv.setPadding(0, SizeUtils.dp2px(6F), 0, 0)
                tv.gravity = Gravity.CENTER_HORIZONTAL
            } else {
                tv.gravity = Gravity.CENTER
                tv.typeface = Typeface.DEFAULT_BOLD
            }
            icons?.let {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, it[index], 0, 0)
            }

            tv.setOnClickListener(this)
            // Width wraps the text, and weight 1 splits the space left over evenly among the
            // labels.
            tv.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f)
            addView(tv)
            if (index != titles.size - 1) {
                val line = View(context)
                line.setBackgroundColor(AppUtils.StringResources.getColor(R.color.black_22_60_color))
                line.layoutParams = LayoutParams(SizeUtils.dp2px(1F), SizeUtils.dp2px(15F))
                addView(line)
            }
        }
    }


    fun getIcons(type: Int): Array<Int>? {
        return when (type) {
            1, 2 -> {
                null
            }
            3 -> {
                arrayOf(
                    R.mipmap.ic_wallpaper_download,
                    R.mipmap.ic_wallpaper_preview,
                    R.mipmap.ic_wallpaper_collect,
                    R.mipmap.ic_wallpaper_apply,
                    R.mipmap.ic_wallpaper_inform
                )
            }
            else -> {
                null
            }
        }

    }

    fun getTitles(type: Int): Array<String> {
        return when (type) {
            1 -> {
                arrayOf(context.getString(R.string.wallPaper_upload), context.getString(R.string.wallPaper_person_center))
            }
            2 -> {
                arrayOf(
                    context.getString(R.string.wallPaper_edit_info), context.getString(R.string.wallPaper_del),
                    context.getString(R.string.wallPaper_check)
                )
            }
            else -> {
                // Type 3 and any other unknown type get the five-item set.
                arrayOf(
                    context.getString(R.string.download), context.getString(R.string.preview),
                    context.getString(R.string.home_collect), context.getString(R.string.wallPaper_apply),
                    context.getString(R.string.inform)
                )
            }
        }

    }

    override fun onClick(v: View?) {
        if (v != null) {
            // Only labels get this listener, so the tag is always the Int set in addNavItems.
            val position = v.tag as Int
            navListener?.onNavClick(v, position)
        }
    }

    fun setCollectStatus(isCollect: Boolean) {
        if (navType == 3) {
            // Child 4 is the third label, the collect item in the type 3 set.
            val tv = getChildAt(4) as TextView
            tv.setCompoundDrawablesWithIntrinsicBounds(0, if (isCollect) R.mipmap.ic_wallpaper_collect_checked else R.mipmap.ic_wallpaper_collect, 0, 0)
        }
    }

    fun setInformEdit(isCreator: Boolean) {
        if (navType == 3) {
            // Child 8 is the fifth label; a creator sees an edit item in place of the inform item.
            val tv = getChildAt(8) as TextView
            tv.setCompoundDrawablesWithIntrinsicBounds(0, if (isCreator) R.mipmap.ic_wallpaper_edit else R.mipmap.ic_wallpaper_inform, 0, 0)
            tv.text = if (isCreator) AppUtils.StringResources.getString(R.string.edit) else AppUtils.StringResources.getString(R.string.inform)
        }
    }

    fun setOnNavClickListener(listener: NavClickListener) {
        navListener = listener
    }

    /**
     * Each visibility change plays a slide animation: out when GONE, in otherwise. The animation
     * is set first, so a view going GONE is still drawn while it slides out.
     */
    override fun setVisibility(visibility: Int) {
        if (visibility == View.GONE) {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.anima_dialog_bottom_out))
        } else {
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.anima_dialog_bottom_in))
        }
        super.setVisibility(visibility)
    }
}
