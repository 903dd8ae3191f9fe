/*
 * Application subclass that sets up process-wide services at startup and keeps shared state in its
 * companion object for the rest of the app. onCreate builds the job dispatcher, LocalData,
 * DatabaseAccess and UserProfileRepo, starts ads, counts the launch and subscribes to two
 * messaging topics. The companion's lateinit fields and the instance methods that read localData
 * only work once onCreate has run, and scheduleRecommendJob depends on the dispatcher created
 * there. The companion's maps and restApi are plain mutable globals shared by every caller.
 */
package tesla.lili.kokkurianime.presentation.application

import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.multidex.MultiDex

import com.facebook.stetho.Stetho
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Job
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.FirebaseMessaging

import java.util.concurrent.TimeUnit

import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.data.AnimeTags
import tesla.lili.kokkurianime.data.Season
import tesla.lili.kokkurianime.data.api.RestApi
import tesla.lili.kokkurianime.data.api.RestApiCreator
import tesla.lili.kokkurianime.data.database.DatabaseAccess
import tesla.lili.kokkurianime.data.database.UserProfileRepo
import tesla.lili.kokkurianime.data.preferences.LocalData
import tesla.lili.kokkurianime.presentation.jobs.KokkuriJobService
import tesla.lili.kokkurianime.presentation.jobs.RecommendJob

class App : Application() {

    companion object {
        /**
         * Assigned only inside onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App private set
        lateinit var dispatcher: FirebaseJobDispatcher
        lateinit var databaseAccess: DatabaseAccess
        lateinit var userProfileRepo: UserProfileRepo
        var replacements = hashMapOf<String, String>()
        var allAnime = hashMapOf<Int, AnimeTags>()
        var yearAnime = hashMapOf<Int, AnimeTags>()
        var ageAnime = hashMapOf<Int, AnimeTags>()
        var allSeasons = hashMapOf<Int, Season>()
        /**
         * Created once, when the App class is first initialized, not in onCreate.
         */
        var restApi: RestApi = RestApiCreator.create()
        var aboutShowCount = 3
        val adShowConst = 6
        var token = ""

        private fun createBaseBuilder(tag: String): Job.Builder {
            return dispatcher.newJobBuilder()
                .setService(KokkuriJobService::class.java)
                .setTag(tag)
        }

        /**
         * Schedules RecommendJob to recur about every 16 hours: the window opens 57,600 s after
         * scheduling and closes at 61,200 s (16 h plus 1 h of flex). setReplaceCurrent(true) swaps
         * out any job already queued under the same tag instead of adding a second one. The job is
         * kept across reboots, needs any network and retries with exponential backoff.
         */
        fun scheduleRecommendJob() {
            val recureACT = 16
            val recureFLEX = 1

            val recureACTinSec = TimeUnit.HOURS.toSeconds(recureACT.toLong()).toInt()
            val recureFLEXinSec = TimeUnit.HOURS.toSeconds(recureFLEX.toLong()).toInt()

            val myExtrasBundle = Bundle()

            val myJob = createBaseBuilder(RecommendJob.TAG)
                .setReplaceCurrent(true)
                .setRecurring(true)
                .setTrigger(
                        Trigger.executionWindow(
                                recureACTinSec,
                                recureACTinSec + recureFLEXinSec
                        )
                )
                .setLifetime(Lifetime.FOREVER)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setExtras(myExtrasBundle)
                .build()

            // mustSchedule reports a scheduling failure by throwing rather than returning a result
            // code.
            dispatcher.mustSchedule(myJob)
        }

        fun stopScheduledJob() {
            // Cancels every job on this dispatcher, not only the recommend job.
            dispatcher.cancelAll()
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        val driver = GooglePlayDriver(this)
        dispatcher = FirebaseJobDispatcher(driver)
        localData = LocalData(this)
        databaseAccess = DatabaseAccess.getInstance(this)
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID))

        // Relies on localData being assigned a few lines above.
        localData.addLaunchCount()

        FirebaseMessaging.getInstance().subscribeToTopic("update")
        FirebaseMessaging.getInstance().subscribeToTopic("notify")

        userProfileRepo = UserProfileRepo(this)
    }

    private fun stethoInit() {
        Stetho.initialize(
                Stetho.newInitializerBuilder(this)
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                        .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                        .build())
    }

    private lateinit var localData: LocalData

    /**
     * Valid only after onCreate has assigned localData.
     */
    fun getLaunchCount() = localData.getLaunchCount()

    fun addRewardCount(number: Int) {
        localData.addRewardCount(number)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // Installed here, before onCreate, so classes from secondary dex files can load during
        // startup.
        MultiDex.install(this)
    }
}
