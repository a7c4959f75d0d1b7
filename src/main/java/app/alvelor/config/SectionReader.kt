/*
 * Turns one JSON object into a Section, reading its name and its item list and skipping any other
 * keys. Items are parsed by the readItem lambda, which is handed to context.readList. An item's
 * type may be given as text or as a number; both are resolved against context.types, and anything
 * unresolved becomes 0.
 */
package app.alvelor.config

import android.util.JsonReader
import android.util.JsonToken

class SectionReader(private val context: ReaderContext) : (JsonReader) -> Section {
    override fun invoke(reader: JsonReader): Section {
        val result = Section()

        reader.beginObject()
        while (reader.hasNext()) {
            // Key names are lowercased, so "Name" and "ITEMS" match as well.
            val nextName = reader.nextName().toLowerCase()
            when (nextName) {
                "name" -> result.name = reader.nextString()
                "items" -> result.items = context.readList(reader, readItem)
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return result
    }

    /**
     * Each call consumes exactly one JSON object and returns a fresh Item, with unknown keys
     * skipped.
     */
    private val readItem: (JsonReader) -> Item = { reader ->
        val item = Item()
        reader.beginObject()
        while (reader.hasNext()) {
            val nextName = reader.nextName().toLowerCase()
            when (nextName) {
                "title" -> item.title = reader.nextString()
                "description" -> item.description = reader.nextString()
                "type" -> item.type = when (reader.peek()) {
                    // a type given by text matches either of the type's names
                    JsonToken.STRING -> reader.nextString().toLowerCase()
                            .let { search ->
                                val types = context.types
                                (0 until types.size()).asSequence()
                                        .map { types.valueAt(it) }
                                        .firstOrNull {
                                            // Text matches when it equals a type's label or its
                                            // name, ignoring case. Types are checked in index
                                            // order and the first match wins, for example "Food"
                                            // matching a type labelled "food".
                                            it.label.toLowerCase() == search
                                                    || it.name.toLowerCase() == search
                                        }
                            } ?.id ?: 0
                    // A number is used as a key into context.types; a key with no entry gives 0.
                    JsonToken.NUMBER -> context.types[reader.nextInt()]?.id ?: 0
                    else -> {
                        // Any other token, such as null or an object, is still consumed so the
                        // reader stays on the next key.
                        reader.skipValue()
                        0
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        item
    }
}
