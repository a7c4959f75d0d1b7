package app.alvelor.config

import android.util.JsonReader
import android.util.SparseArray

/** What the readers share: the known item types. */
class ReaderContext(val types: SparseArray<ItemType>) {
    /** Reads a JSON array, each element with read. */
    fun <T> readList(reader: JsonReader, read: (JsonReader) -> T): MutableList<T> {
        val list = mutableListOf<T>()
        reader.beginArray()
        while (reader.hasNext()) {
            list += read(reader)
        }
        reader.endArray()
        return list
    }
}
