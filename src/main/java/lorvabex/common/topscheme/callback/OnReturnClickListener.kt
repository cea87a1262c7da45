package lorvabex.common.topscheme.callback

/** A return-period chip was tapped; returnChosen is its label. */
interface OnReturnClickListener {
    fun onReturnClick(returnChosen: String)
}
