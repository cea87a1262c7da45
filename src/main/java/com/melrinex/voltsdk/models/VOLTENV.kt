/*
 * Pairs each deployment environment with the base web address it uses.
 */
package com.melrinex.voltsdk.models

enum class VOLTENV(val baseurl: String) {
    STAGING("https://app.staging.melrinex.in/partnerplatform"),
    PRODUCTION("https://app.melrinex.in/partnerplatform")
}
