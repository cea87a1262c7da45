package lorvabex.utils.model

/** A holder whose FATCA details the onboarding FATCA step takes: name and PAN. */
data class FatcaHoldersModel(var name: String = "", var pan: String = "")
