/*
 * Customer fields sent when creating a credit application, with the mobile number serialized as a
 * JSON number.
 */
package app.model

data class CustomerDetails(
    val dob: String,
    val email: String,
    val mobileNumber: Long,
    val pan: String
)
