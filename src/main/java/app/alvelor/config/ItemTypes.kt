package app.alvelor.config

/** Ids of the default item types; 0 stands for an item without a known type. */
object ItemTypes {
    const val FEATURE = 1
    const val BUG = 2
    const val IMPROVEMENT = 3
}
