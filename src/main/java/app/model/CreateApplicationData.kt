/*
 * Request body that nests the customer fields under a single customerDetails object.
 */
package app.model

data class CreateApplicationData(
    val customerDetails: CustomerDetails
)
