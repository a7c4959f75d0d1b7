/*
 * Converts a PaperConfig to and from one JSON object whose keys match its fields, with the item
 * types stored as an array of objects. write emits every field except a null title. parse accepts
 * keys in any order, skips unknown ones and leaves missing ones at the PaperConfig and ItemType
 * defaults, so write's output parses back to the same values. The types map is built through
 * ReaderContext.readList, with readType reading each element.
 */
package app.alvelor.config

import android.util.JsonReader
import android.util.JsonWriter
import android.util.SparseArray
import java.io.IOException

/** Writes a PaperConfig as JSON (FeatureConfigDialog) and reads it back (AlvelorFragment). */
object ConfigJsonParser {
    @Throws(IOException::class)
    fun parse(reader: JsonReader): PaperConfig {
        val config = PaperConfig()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "title" -> config.title = reader.nextString()
                "columns" -> config.columns = reader.nextInt()
                "displayMode" -> config.displayMode = reader.nextInt()
                "sorted" -> config.sorted = reader.nextBoolean()
                "types" -> {
                    val types = SparseArray<ItemType>()
                    // Types are put by id only after the whole array is read, and SparseArray.put
                    // replaces, so if two entries share id 5 the later one is kept.
                    ReaderContext(types).readList(reader, ::readType).forEach { types.put(it.id, it) }
                    config.types = types
                }
                else -> reader.skipValue()
            }
        }
        // Consumes the closing brace, which leaves the reader positioned after the config so a
        // caller can go on reading.
        reader.endObject()
        return config
    }

    @Throws(IOException::class)
    fun write(writer: JsonWriter, config: PaperConfig) {
        writer.beginObject()
        // A null title is left out entirely, so parse never sets it and it stays null.
        config.title?.let { writer.name("title").value(it) }
        writer.name("columns").value(config.columns.toLong())
        writer.name("displayMode").value(config.displayMode.toLong())
        writer.name("sorted").value(config.sorted)
        writer.name("types").beginArray()
        // SparseArray keeps its keys sorted, so types are written in ascending id order whatever
        // order they were added in.
        for (i in 0 until config.types.size()) {
            val type = config.types.valueAt(i)
            writer.beginObject()
            writer.name("id").value(type.id.toLong())
            writer.name("name").value(type.name)
            writer.name("label").value(type.label)
            writer.name("title").value(type.title)
            writer.name("titlePlural").value(type.titlePlural)
            // Colours are ARGB ints and can be negative: 0xFFFF0000 is written as -65536, and
            // nextInt reads back the same int.
            writer.name("color").value(type.color.toLong())
            writer.name("icon").value(type.icon.toLong())
            writer.name("order").value(type.order.toLong())
            writer.endObject()
        }
        writer.endArray()
        writer.endObject()
    }

    private fun readType(reader: JsonReader): ItemType {
        // Fields absent from the JSON keep these starting values: id 0, an empty name and label,
        // and ItemType's defaults for the rest.
        val type = ItemType(0, "", "")
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> type.id = reader.nextInt()
                "name" -> type.name = reader.nextString()
                "label" -> type.label = reader.nextString()
                "title" -> type.title = reader.nextString()
                "titlePlural" -> type.titlePlural = reader.nextString()
                "color" -> type.color = reader.nextInt()
                "icon" -> type.icon = reader.nextInt()
                "order" -> type.order = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return type
    }
}
