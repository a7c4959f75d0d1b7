package app.alvelor.config

import android.content.Context
import android.os.AsyncTask
import android.util.JsonReader
import android.util.SparseArray
import java.io.IOException
import java.io.InputStreamReader

/**
 * Reads the sections (a JSON array, each read by SectionReader) in the background: from the asset
 * file named title, else from the raw resource columns; with neither, the list is empty.
 */
class LoadConfigTask(
    context: Context?,
    private val title: String?,
    private val columns: Int,
    private val types: SparseArray<ItemType>,
    private val callback: Callback
) : AsyncTask<Void, Void, List<Section>>() {

    interface Callback {
        fun onSectionsLoaded(data: List<Section>)
    }

    private val context = context?.applicationContext

    override fun doInBackground(vararg params: Void?): List<Section> {
        val context = context ?: return emptyList()
        val stream = when {
            title != null -> try { context.assets.open(title) } catch (e: IOException) { e.printStackTrace(); return emptyList() }
            columns != 0 -> context.resources.openRawResource(columns)
            else -> return emptyList()
        }
        return try {
            JsonReader(InputStreamReader(stream, Charsets.UTF_8)).use {
                val readerContext = ReaderContext(types)
                readerContext.readList(it, SectionReader(readerContext))
            }
        } catch (e: IOException) {
            e.printStackTrace()
            emptyList()
        }
    }

    override fun onPostExecute(result: List<Section>) {
        callback.onSectionsLoaded(result)
    }
}
