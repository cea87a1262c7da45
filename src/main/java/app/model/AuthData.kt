/*
 * Login request body whose property names Gson writes unchanged as JSON keys.
 */
package app.model

data class AuthData(
    val app_key: String,
    val app_secret: String
)
