package lorvabex.common.debugmode.db

/**
 * One call in the debug log of calls: its URL, what was sent, the answer, the screen, when, and
 * the endpoint. (The debug log itself is not part of this issue: see ApiDataBase.)
 */
class ApiDataModel(
    var urlName: String?,
    var fieldName: String?,
    var response: String?,
    var keyId: String?,
    var dateAndTime: String?,
    var endPoint: String?
)
