package tesla.lili.kokkurianime.data.api.model

/**
 * Тело запроса на сервер
 */
data class TimestampRequest (val timestamp: String)
