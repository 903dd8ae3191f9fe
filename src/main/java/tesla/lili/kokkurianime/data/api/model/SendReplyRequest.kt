package tesla.lili.kokkurianime.data.api.model

/**
 * Тело запроса с сообщением об ошибке
 */
data class SendReplyRequest (
    val info: String,
    val from: String,
    val message: String
)
