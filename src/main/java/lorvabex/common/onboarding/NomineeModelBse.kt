package lorvabex.common.onboarding

/**
 * One nominee of the nominee step: the entry at index i of the step's list holds nominee i+1 in
 * the fields numbered i+1 (name, relation, share, date of birth, guardian, age), and isMinor "Y"/"N".
 */
class NomineeModelBse {
    var ageNominee1: String? = null
    var ageNominee2: String? = null
    var ageNominee3: String? = null
    var namen1: String? = null
    var namen2: String? = null
    var namen3: String? = null
    var relatn1: String? = null
    var relatn2: String? = null
    var relatn3: String? = null
    var PercentN1: String? = null
    var PercentN2: String? = null
    var PercentN3: String? = null
    var dOBn1: String? = null
    var dOBn2: String? = null
    var dOBn3: String? = null
    var gNAMEPAN1: String? = null
    var gNAMEPAN2: String? = null
    var gNAMEPAN3: String? = null
    var isMinor: String? = null
}
