package colors

import android.graphics.Color

/** The colour of a hex string from the server's UI settings, e.g. "#1e88e5". */
fun String?.parseHexColor(): Int = Color.parseColor(this)
