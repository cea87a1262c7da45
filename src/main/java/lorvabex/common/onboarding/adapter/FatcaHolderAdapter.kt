package lorvabex.common.onboarding.adapter

/**
 * The list of holders on the FATCA step. Step5FatcaFragment keeps a field of this type but shows
 * its holders in the content_fatca_holder_1..3 cards; nothing creates the list yet.
 */
class FatcaHolderAdapter
