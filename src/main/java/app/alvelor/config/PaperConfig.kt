package app.alvelor.config

import android.util.SparseArray

/**
 * What AlvelorFragment shows. title names the asset file that holds the sections and columns the
 * raw resource that holds them when no asset is named (LoadConfigTask); displayMode 4 groups the
 * items of a section by type; sorted sorts them by type.
 */
class PaperConfig {
    @JvmField var title: String? = null
    @JvmField var columns: Int = 0
    @JvmField var displayMode: Int = 0
    @JvmField var sorted: Boolean = false
    @JvmField var types: SparseArray<ItemType> = SparseArray()
}
