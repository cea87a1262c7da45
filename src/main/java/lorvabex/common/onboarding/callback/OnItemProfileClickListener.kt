package lorvabex.common.onboarding.callback

/** A tap on a row of the profile's remaining steps. */
interface OnItemProfileClickListener {
    fun onProfileItemClick(pos: Int)
}
