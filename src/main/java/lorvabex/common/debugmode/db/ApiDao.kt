package lorvabex.common.debugmode.db

/** Writes to the debug log of calls. */
interface ApiDao {
    fun insertApiData(apiDataModel: ApiDataModel)
}
