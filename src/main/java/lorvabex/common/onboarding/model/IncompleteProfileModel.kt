package lorvabex.common.onboarding.model

/** A remaining step of the investor's profile: its icons, its title and whether it is done. */
class IncompleteProfileModel(val icon: Int, val uploadIcon: Int, val title: String, val flag: Boolean)
