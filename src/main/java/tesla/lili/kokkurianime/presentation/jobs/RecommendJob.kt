/*
 * Job that tells the user a set of recommendations is waiting. It posts a simple notification that
 * opens MainActivity with RECOMMEND set to 1.
 */
package tesla.lili.kokkurianime.presentation.jobs

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.firebase.jobdispatcher.JobParameters

import tesla.lili.kokkurianime.presentation.screen.main.view.MainActivity
import tesla.lili.kokkurianime.presentation.utils.NotificationUtil

class RecommendJob : BaseJob() {

    override fun run(context: Context, parameters: JobParameters): Int {


        val intent = Intent(context, MainActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("RECOMMEND", 1)
        intent.putExtras(bundle)
        NotificationUtil.startSimpleNotification(context, intent, "Для тебя есть подборка рекомендаций! Загляни!")

        // Always SUCCESS, so the job is never rescheduled.
        return SUCCESS
    }

    companion object {
        /**
         * KokkuriJobCreate matches this tag to build the job.
         */
        const val TAG = "RecommendJob"
    }

}
