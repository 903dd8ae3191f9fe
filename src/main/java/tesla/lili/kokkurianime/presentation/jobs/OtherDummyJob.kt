/*
 * Job that posts a simple notification, which opens MainActivity with a RECOMMEND extra of 1, and
 * then reports success.
 */
package tesla.lili.kokkurianime.presentation.jobs

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.firebase.jobdispatcher.JobParameters

import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity
import tesla.lili.kokkurianime.presentation.utils.NotificationUtil

class OtherDummyJob : BaseJob() {

    /**
     * The parameters are not read.
     */
    override fun run(context: Context, parameters: JobParameters): Int {


        val intent = Intent(context, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("RECOMMEND", 1)
        intent.putExtras(bundle)
        NotificationUtil.startSimpleNotification(context, intent, "Чтото тут пыхтело и сделало")

        // Always SUCCESS, so KokkuriJobService finishes the job without asking for a reschedule.
        return SUCCESS
    }

    companion object {
        const val TAG = "OtherDummyJob"
    }

}
