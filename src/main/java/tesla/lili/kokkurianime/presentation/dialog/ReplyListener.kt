/*
 * Callback that receives the feedback request built by ReplyDialog.
 */
package tesla.lili.kokkurianime.presentation.dialog

import tesla.lili.kokkurianime.data.api.model.SendReplyRequest

interface ReplyListener {
    fun send(sendReplyRequest: SendReplyRequest)
}
