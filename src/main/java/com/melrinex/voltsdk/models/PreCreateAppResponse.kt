package com.melrinex.voltsdk.models

/**
 * What PartnerApi's calls answer, parsed by Gson: login gives the token that later calls send as
 * "Bearer <token>" in the Authorization header; createCreditApplication the created application's id.
 */
data class PreCreateAppResponse(
    val token: String?,
    val applicationId: String?
)
