package lorvabex.common.nfo

import org.json.JSONObject

/** An NFO row was tapped. */
interface OnNfoItemClickListener {
    fun onNfoItemClick(mNfo: JSONObject)
}
