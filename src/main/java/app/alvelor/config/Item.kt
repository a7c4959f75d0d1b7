package app.alvelor.config

/** One entry of a section; type is the id of its ItemType (0 when unknown). */
class Item {
    var title: String = ""
    var description: String = ""
    var type: Int = 0
}
