package lorvabex.common.topscheme.callback

import org.json.JSONObject

/** Taps on a scheme row: its name (fact sheet), buy, and the favourite mark. */
interface OnTopSchemeClickListener {
    fun onTopSchemeNameClick(mSchemeObj: JSONObject)
    fun onByClick(mSchemeObj: JSONObject)
    fun onAddFavClick(mSchemeObj: JSONObject, mIsAddFav: String)
}
