/*
 * Displays a paper configuration as a scrolling list. The JSON passed in the fragment arguments is
 * parsed into a PaperConfig, and any IOException falls back to a default one. That config seeds a
 * PaperAdapter and starts a LoadConfigTask with its title, columns and types. The task reports
 * back through onSectionsLoaded, which flattens each section into adapter rows: a section header,
 * optional type-group headers, then the items.
 */
package app.alvelor.config

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.JsonReader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telridor.raldaza.R
import java.io.IOException
import java.io.StringReader

class AlvelorFragment : Fragment(), LoadConfigTask.Callback {
	companion object {
		const val ARG_CONFIG = "configuration"
	}

	private var adapter: PaperAdapter? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
			: View? {
		val view = inflater?.inflate(R.layout.fragment_alvelor, container, false) ?: return null

		// Missing arguments and a failed parse both end in a default PaperConfig, so the adapter
		// and task below always get a config.
		val paperConfig = arguments?.run {
			var config: PaperConfig
			try {
				JsonReader(StringReader(getString(ARG_CONFIG)!!))
						.use { ConfigJsonParser.parse(it) }
						.also { config = it }
			} catch (e : IOException) {
				e.printStackTrace()
				config = PaperConfig()
			}

			config
		} ?: PaperConfig()

		val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
		recyclerView.setHasFixedSize(true)
		recyclerView.layoutManager = LinearLayoutManager(activity)

		adapter = PaperAdapter(activity, paperConfig)
		recyclerView.adapter = adapter

		LoadConfigTask(
			activity,
			paperConfig.title,
			paperConfig.columns,
			paperConfig.types,
			this
		)
			.execute()

		return view
	}

	override fun onSectionsLoaded(data: List<Section>) {
		adapter?.apply {
			data.forEach { section ->
				// display mode 4 shows the items grouped by their type
				if (config.sorted || config.displayMode == 4)
					// Sorting happens before any rows are added, so the group-header check below
					// sees items in comparator order.
					section.items.sortWith(ItemOrderComparator(this))

				rows.add(PaperAdapter.Row(ViewTypes.SECTION, section))

				// Starting at 0 means leading items of type 0 get no GROUP header. A header is
				// added at each change of type, so types 0,2,2,1 give headers before the first 2
				// and before the 1.
				var itemGroup = 0
				section.items.forEach { item ->
					if (item.type != itemGroup && config.displayMode == 4) {
						itemGroup = item.type
						rows += PaperAdapter.Row(ViewTypes.GROUP, config.types[itemGroup])
					}

					rows += PaperAdapter.Row(itemViewType, item)
				}
			}

			// Rows are appended to whatever the adapter already holds, then the whole list is
			// refreshed once after all sections.
			notifyDataSetChanged()
		}
	}
}
