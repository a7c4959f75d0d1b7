package app.alvelor.config

/**
 * A kind of item (feature, bug, improvement...). Items name it by id, or by its name or label
 * (SectionReader); a group header shows its plural title in its colour.
 */
class ItemType @JvmOverloads constructor(
    @JvmField var id: Int,
    @JvmField var name: String,
    @JvmField var label: String,
    @JvmField var title: String = "",
    @JvmField var titlePlural: String = "",
    @JvmField var color: Int = 0,
    @JvmField var icon: Int = 0,
    @JvmField var order: Int = 0
)
