package tesla.lili.kokkurianime.data.api.model

/**
 * Тело ответа от сервера
 */
data class SimpleResponse (
    val code: Int,
    val message: String
)
