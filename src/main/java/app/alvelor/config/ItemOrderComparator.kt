package app.alvelor.config

/** Orders items by their type's order, then by type id, so items of one type stand together. */
class ItemOrderComparator(private val adapter: PaperAdapter) : Comparator<Item> {
    override fun compare(a: Item, b: Item): Int {
        val orderA = adapter.config.types[a.type]?.order ?: 0
        val orderB = adapter.config.types[b.type]?.order ?: 0
        return if (orderA != orderB) orderA.compareTo(orderB) else a.type.compareTo(b.type)
    }
}
