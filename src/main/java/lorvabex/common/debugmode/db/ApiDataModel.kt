package lorvabex.common.debugmode.db

/** One call of the broker API, as the debug log keeps it. */
class ApiDataModel(
    val urlName: String?,
    val fieldName: String?,
    val response: String?,
    val keyId: String?,
    val dateAndTime: String?,
    val endPoint: String?
)
