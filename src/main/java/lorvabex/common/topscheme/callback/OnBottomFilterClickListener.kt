package lorvabex.common.topscheme.callback

/** The filter sheet was applied, reset or closed with these category and fund choices. */
interface OnBottomFilterClickListener {
    fun onCategoryClick(
        returnChosenCategory: String, mObjectiveNameSelected: String, returnChosenFund: String,
        mFundNameSelected: String, mFundP: String
    )
}
