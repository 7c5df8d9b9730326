/*
 * Shows each size entry as a row with its name and its millimetre and pixel dimensions, and turns
 * a row tap into a chosen size. Rows are inflated by inflateViewHolder and filled by bindSizeItem.
 * A tap only acts after setOnItemClickListener has set a listener. That listener is then treated
 * as a SizeClickListener, and the entry at the tapped position from its own list is stored in the
 * shared CameraConfig instance. After that, CourseActivity starts and the listener's activity
 * finishes.
 */
package com.bratalia.idphoto.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bratalia.idphoto.bean.CameraConfig
import com.bratalia.idphoto.bean.SizeNameBean
import com.bratalia.idphoto.ui.course.CourseActivity
import com.bratalia.idphoto.ui.more.SizeClickListener
import com.zhizz.bhwapp.R

import java.util.ArrayList

class SizeAdapter(val context: Context, var sizeList: ArrayList<SizeNameBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: OnSizeClickListener? = null

    fun setOnItemClickListener(listener: OnSizeClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return sizeList.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindSizeItem(holder as HomeSizeViewHolder)
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return inflateViewHolder(parent)
    }


    fun inflateViewHolder(parent: ViewGroup): HomeSizeViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.home_size_item,
            parent,
            false
        )
        return HomeSizeViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    fun bindSizeItem(holder: HomeSizeViewHolder) {
        // Binding reads holder.adapterPosition rather than the position argument. An entry with mm
        // "22x32" and a 260x378 Size shows "22x32 | 260*378px".
        holder.nameText.setText(sizeList[holder.adapterPosition].name)
        holder.numText.text = (sizeList[holder.adapterPosition].mm + " | "
                + sizeList[holder.adapterPosition].pxSize.width + "*"
                + sizeList[holder.adapterPosition].pxSize.height + "px")
        holder.itemView.setOnClickListener {
            val clickListener = listener
            if (clickListener != null) {
                val position = holder.adapterPosition
                // The listener must be a SizeClickListener or this cast throws. The stored bean
                // comes from the listener's sizeList, not from this adapter's list, so both lists
                // need the same order for the tapped row to match.
                val sizeClickListener = clickListener as SizeClickListener
                // Remember the chosen size, then open the course page and close the current one
                CameraConfig.instance.sizeBean = sizeClickListener.sizeList[position]
                // The new activity is started from the listener's activity, and that same activity
                // is finished right after, so the user cannot go back to the size list.
                val activity: Activity = sizeClickListener.activity
                activity.startActivity(Intent(activity.applicationContext, CourseActivity::class.java))
                sizeClickListener.activity.finish()
            }
        }
    }


     inner class HomeSizeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var nameText: TextView = itemView.findViewById(R.id.edit_size_item_text)
        var numText: TextView = itemView.findViewById(R.id.edit_size_item_num)

    }

    /**
     * This interface declares no members, so a listener is only usable here through the cast to
     * SizeClickListener.
     */
    interface OnSizeClickListener
}
