package app.alvelor.config

/** A named block of items, read by SectionReader. */
class Section {
    var name: String = ""
    var items: MutableList<Item> = mutableListOf()
}
