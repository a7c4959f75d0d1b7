package app.alvelor.config

/** View types of PaperAdapter's rows. */
object ViewTypes {
    const val SECTION = 1
    const val GROUP = 2
    const val ITEM = 3
}
