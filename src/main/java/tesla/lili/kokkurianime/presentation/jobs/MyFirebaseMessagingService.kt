/*
 * Handles incoming push messages. When a data message carries an update key and a version above
 * 19, it shows a priority notification that opens the app's store page and uses the message body
 * as its text. The other helpers build an in-app notification or schedule OtherDummyJob through
 * the shared dispatcher, and every job they build is routed to KokkuriJobService.
 */
package tesla.lili.kokkurianime.presentation.jobs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import com.firebase.jobdispatcher.Job
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import tesla.lili.kokkurianime.presentation.application.App
import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity
import tesla.lili.kokkurianime.presentation.utils.NotificationUtil

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Log tag used by handleNow.
         */
        private var TAG = "MyFirebaseMsgService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        if (remoteMessage != null) {
            // Only data payloads are inspected, so a message with empty data does nothing here.
            if (remoteMessage.data?.isNotEmpty() == true) {

                // Offer an update when the pushed version is newer than this build
                if (remoteMessage.data.containsKey("update")) {
                    val version = remoteMessage.data["version"]
                    if (version != null)
                        // For example, a version of "20" with a body notifies, while "19" or a
                        // missing body does nothing.
                        if (Integer.parseInt(version) > 19) {
                            val body = remoteMessage.data["body"]
                            if (body != null) {
                                sendToMarketNotification(body)
                            }
                        }
                }
            }
        }
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private fun scheduleJob() {
        // The tag is OtherDummyJob.TAG, so KokkuriJobCreate builds that job when the dispatcher
        // runs it.
        val myJob = createBaseBuilder(OtherDummyJob.TAG).build()
        App.dispatcher.schedule(myJob)
    }

    private fun handleNow() {
        Log.e(TAG, "Short lived task is done.")
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String) {
        val intent = Intent(this, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("NOTIFY", 2)
        intent.putExtras(bundle)
        NotificationUtil.startPriorityNotification(this, intent, messageBody)
    }

    private fun sendToMarketNotification(messageBody: String) {
        val appPackageName = packageName // получаем имя пакета

        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
        val bundle = Bundle()
        bundle.putInt("NOTIFY", 2)
        intent.putExtras(bundle)
        NotificationUtil.startPriorityNotification(this, intent, messageBody)
    }

    private fun createBaseBuilder(tag: String): Job.Builder {
        // Every job built here targets KokkuriJobService, which maps the tag back to a job.
        return App.dispatcher.newJobBuilder()
            .setService(KokkuriJobService::class.java)
            .setTag(tag)
    }

    /**
     * Token refreshes are ignored.
     */
    override fun onNewToken(token: String?) {}
}
