/*
 * Shows the Group objects built by a Group.Factory in a RecyclerView, one row per group. A group's
 * type picks the row layout: type 0 becomes a strip of header tiles, and any other type becomes a
 * titled four-column grid of icon tiles. Each holder rebuilds its tiles from the group's items on
 * every bind. Tile taps go to the shared itemClickListener along with the tapped view and its
 * GroupItem.
 */
package com.alibaba.wireless.koala.adapter

import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.wireless.koala.R
import com.alibaba.wireless.koala.data.model.Group
import com.alibaba.wireless.koala.data.model.GroupItem
import com.alibaba.wireless.koala.utils.EnvProvider
import com.mikepenz.iconics.IconicsDrawable

class KoalaMainAdapter(factory: Group.Factory) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is built once in the constructor and never reloaded, so the rows stay the same for
     * the adapter's lifetime.
     */
    private val groupArray: List<Group> = factory.create()
    /**
     * The listener is passed to the holders at bind time. Rows that were already bound keep the
     * listener they were given until they are bound again.
     */
    var itemClickListener: OnGroupItemClickListener? = null

    override fun getItemCount(): Int {
        return groupArray.size
    }

    override fun getItemViewType(position: Int): Int {
        // The group's type is also the view type that onCreateViewHolder switches on.
        return groupArray[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Only 0 selects the header layout. Every other value, for example 1 or 5, gets the
        // content layout.
        if (viewType == 0) {
            val viewHeader = LayoutInflater.from(parent.context).inflate(R.layout.koala_view_card_header, parent, false)
            viewHolder = ViewHeaderHolder(viewHeader)
        } else {
            val viewContent = LayoutInflater.from(parent.context).inflate(R.layout.koala_view_card_content, parent, false)
            viewHolder = ViewContentHolder(viewContent)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ViewHeaderHolder -> holder.setup(groupArray[position], itemClickListener)
            is ViewContentHolder -> holder.setup(groupArray[position], itemClickListener)
        }
    }

    class ViewHeaderHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        var viewHeader: LinearLayout = view.findViewById(R.id.viewHeader)!!

        fun setup(group: Group, itemClickListener: OnGroupItemClickListener?) {
            // Holders are recycled, so the previous group's tiles are cleared first. Without this,
            // tiles would pile up across binds.
            viewHeader.removeAllViews()
            for (item in group.groupItems) {
                val v = LayoutInflater.from(view.context).inflate(R.layout.koala_item_card_header, viewHeader, false)
                val headerImage = v.findViewById<ImageView>(R.id.headerImage)!!
                val headerText = v.findViewById<TextView>(R.id.headerText)!!
                val headerDescription = v.findViewById<TextView>(R.id.headerDescription)!!
                val iconicsDrawable = IconicsDrawable(view.context)
                iconicsDrawable.icon(item.icon)
                iconicsDrawable.color(Color.WHITE)
                headerImage.setImageDrawable(iconicsDrawable)
                headerText.text = item.name
                // Only the tile named "切环境" shows its description, which is filled from
                // EnvProvider.envNameByIndex. Other tiles keep the layout's own visibility for
                // that view.
                if (item.name == "切环境") {
                    headerDescription.visibility = View.VISIBLE
                    headerDescription.text = EnvProvider.envNameByIndex
                }
                v.setOnClickListener { itemClickListener?.onClick(it, item) }
                viewHeader.addView(v)
            }
        }
    }

    class ViewContentHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private var viewGroupName: TextView = view.findViewById(R.id.groupName)!!
        private var viewContent: GridLayout = view.findViewById(R.id.gridLayout)!!

        fun setup(group: Group, itemClickListener: OnGroupItemClickListener?) {
            viewGroupName.text = group.name
            // This is integer division: 8 items give 2 rows, and 4 items give 1 row.
            val row = group.groupItems.size / 4
            viewContent.columnCount = 4
            // Recycled holders still hold their earlier tiles, so these are removed before this
            // group's tiles are added.
            viewContent.removeAllViews()
            viewContent.rowCount = row
            for (item in group.groupItems) {
                val v = LayoutInflater.from(view.context).inflate(R.layout.koala_item_card_content, viewContent, false)
                val contentImage = v.findViewById<ImageView>(R.id.contentImage)!!
                val contentText = v.findViewById<TextView>(R.id.contentText)!!
                val iconicsDrawable = IconicsDrawable(view.context)
                iconicsDrawable.icon(item.icon)
                // iconColor must be a string that Color.parseColor accepts, such as "#FF0000".
                // Otherwise parseColor throws IllegalArgumentException during bind.
                iconicsDrawable.color(Color.parseColor(item.iconColor))
                contentImage.setImageDrawable(iconicsDrawable)
                contentText.text = item.name
                // The lambda captures this item, so each tile reports its own GroupItem.
                v.setOnClickListener { itemClickListener?.onClick(it, item) }
                viewContent.addView(v)
            }
        }
    }

    interface OnGroupItemClickListener {
        fun onClick(view: View, item: GroupItem)
    }
}
