/*
 * Shows each entry of the flat rows list as one TextView. The row's viewType picks bold or plain
 * text when a view is created, and the class of its data picks what is shown when the view is
 * bound. Callers fill rows directly. Item rows look up their type in config.types to put its label
 * in front of the title.
 */
package app.alvelor.config

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

/**
 * The rows of AlvelorFragment: section names, type group headers (plural title in the type's
 * colour) and items ("label  title", then the description).
 */
class PaperAdapter(context: Context?, val config: PaperConfig) : RecyclerView.Adapter<PaperAdapter.Holder>() {

    class Row(val viewType: Int, val data: Any?)

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    val rows: MutableList<Row> = mutableListOf()

    /** the view type of item rows */
    val itemViewType = ViewTypes.ITEM

    /**
     * This is 8 dp in pixels: at density 2.0 it is 16, which gives 16 px of vertical and 32 px of
     * horizontal padding. Without a context, density 1 is assumed.
     */
    private val padding = ((context?.resources?.displayMetrics?.density ?: 1f) * 8).toInt()

    private var defaultColors: ColorStateList? = null

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text.setPadding(padding * 2, padding, padding * 2, padding)
        // The first view's theme colours are kept so that a type header with no colour can be
        // reset after its recycled view showed another type's colour.
        if (defaultColors == null) defaultColors = text.textColors
        if (viewType != ViewTypes.ITEM) text.setTypeface(null, Typeface.BOLD)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val data = rows[position].data
        when (data) {
            is Section -> holder.text.text = data.name
            is ItemType -> {
                holder.text.text = if (data.titlePlural.isEmpty()) data.name else data.titlePlural
                if (data.color != 0) holder.text.setTextColor(data.color)
                else defaultColors?.let { holder.text.setTextColor(it) }
                // An icon of 0 clears the left drawable, so a recycled header drops the previous
                // type's icon.
                holder.text.setCompoundDrawablesWithIntrinsicBounds(data.icon, 0, 0, 0)
            }
            is Item -> {
                val type = config.types[data.type]
                val head = if (type == null) data.title else type.label + "  " + data.title
                holder.text.text = if (data.description.isEmpty()) head else head + "\n" + data.description
            }
            else -> holder.text.text = ""
        }
    }
}
