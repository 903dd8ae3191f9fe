/*
 * Keeps a user's anime and season tracking (favorite, status, score, last watched number) in the
 * local database and, when a Firebase user is signed in, mirrors each change to the REST backend.
 * Each setter writes locally inside Observable.fromCallable and then flatMaps into the matching
 * put call. The network request therefore runs only after the local write succeeds, and the caller
 * receives the server's response instead of the local one. syncWithCloud uploads the whole local
 * profile, then pulls the cloud profile back into the local database and stores the user name in
 * preferences. Nothing runs until the returned Observable is subscribed.
 */
package tesla.lili.kokkurianime.data.database

import android.content.Context

import com.google.firebase.auth.FirebaseAuth

import io.reactivex.Observable

import tesla.lili.kokkurianime.data.api.model.ProfileRequest
import tesla.lili.kokkurianime.data.api.model.SimpleResponse
import tesla.lili.kokkurianime.data.api.model.UserAnimeModel
import tesla.lili.kokkurianime.data.api.model.UserProfileResponse
import tesla.lili.kokkurianime.data.api.model.UserSeasonModel
import tesla.lili.kokkurianime.data.preferences.LocalData
import tesla.lili.kokkurianime.presentation.application.App

/**
 * The database comes from DatabaseAccess.getInstance(context), while the REST client and
 * preferences are taken from App when the repo is constructed.
 */
class UserProfileRepo (context: Context) {

    private val localDb = DatabaseAccess.getInstance(context)
    private val firebaseAuth = FirebaseAuth.getInstance()
    private val restApi = App.restApi
    private val localData = LocalData(App.instance)

    fun setAnimeFavorite(animeId: Int, favorite: Boolean) : Observable<SimpleResponse> {
        // The sign-in check runs when the method is called, not at subscription, so signing in or
        // out before subscribing does not change which path is taken.
        return if(firebaseAuth.currentUser != null) {
            val favAnime = UserAnimeModel()
            favAnime.userId = firebaseAuth.currentUser!!.uid
            favAnime.animeId = animeId.toString()
            // The flag is sent as an integer, so favorite = true becomes animeFavorite = 1.
            favAnime.animeFavorite  = if (favorite) 1 else 0
            setAnimeFavoriteDB(animeId, favorite)
            .flatMap {
                restApi.putAnime(favAnime)
            }
        }else {
            setAnimeFavoriteDB(animeId, favorite)
        }
    }

    private fun setAnimeFavoriteDB(animeId: Int, favorite: Boolean) : Observable<SimpleResponse> {
        // fromCallable delays the database write until subscription and turns a thrown exception
        // into onError. The fixed SimpleResponse(200, "ok") only signals that the local write
        // finished.
        return Observable.fromCallable {
            localDb.setAnimeFavorite(animeId, favorite)
            SimpleResponse(200, "ok")
        }
    }

    fun setAnimeStatus(animeId: Int, status: Int) : Observable<SimpleResponse> {
        return if(firebaseAuth.currentUser != null) {
            val statAnime = UserAnimeModel()
            statAnime.userId = firebaseAuth.currentUser!!.uid
            statAnime.animeId = animeId.toString()
            statAnime.animeStatus = status
            setAnimeStatusDB(animeId, status)
            .flatMap {
                restApi.putAnime(statAnime)
            }
        } else {
            setAnimeStatusDB(animeId, status)
        }
    }

    private fun setAnimeStatusDB(animeId: Int, status: Int) : Observable<SimpleResponse> {
        return Observable.fromCallable {
            localDb.setAnimeStatus(animeId, status)
            SimpleResponse(200, "ok")
        }
    }

    fun setAnimeScore(animeId: Int, score: Int) : Observable<SimpleResponse> {
        return if(firebaseAuth.currentUser != null) {
            val statAnime = UserAnimeModel()
            statAnime.userId = firebaseAuth.currentUser!!.uid
            statAnime.animeId = animeId.toString()
            statAnime.animeScore = score
            setAnimeScoreDB(animeId, score)
            .flatMap {
                restApi.putAnime(statAnime)
            }
        } else {
            setAnimeScoreDB(animeId, score)
        }
    }

    /**
     * This writes only to the local database. Calling it directly never contacts the backend, even
     * for a signed-in user.
     */
    fun setAnimeScoreDB(animeId: Int, score: Int) : Observable<SimpleResponse> {
        return Observable.fromCallable {
            localDb.setAnimeScore(animeId, score)
            SimpleResponse(200, "ok")
        }
    }

    fun syncWithCloud(userId: String): Observable<Boolean> {
        // The upload finishes before the download starts, so local changes reach the server before
        // the cloud profile is merged back. The upload's response is discarded, and an upload
        // error ends the chain without any download.
        return uploadLocalDB(userId)
                .flatMap {
                        getCloudAnime(userId)
                }
    }

    private fun getCloudAnime(userId: String): Observable<Boolean> {
        val request = ProfileRequest()
        request.userId = userId
         return restApi.getProfile(request)
            .map {
                // The user name is saved to preferences before the rows are inserted. The Boolean
                // emitted is whatever insertInLocalDB returns.
                localData.userName = it.userName
                localDb.insertInLocalDB(it)
            }
    }

    private fun uploadLocalDB(userId: String): Observable<SimpleResponse> {
        return Observable.fromCallable {
            localDb.userProfileLocal
        }.flatMap {
            // The local profile is stamped with the given userId before upload, so all local rows
            // are attributed to that account.
            it.userId = userId
            uploadBoth(it)
        }
    }

    // Uploads only the non-empty lists; anime first, then seasons.
    private fun uploadBoth(userLocalProfile: UserProfileResponse): Observable<SimpleResponse> {
        // For example, 3 anime and 0 seasons sends only putAnimeList. Both lists empty makes no
        // network call and emits a ready 200 response. When both lists have entries, the season
        // upload starts only after the anime upload emits, and its response is the one returned.
        return when {
            userLocalProfile.userAnime.size > 0 && userLocalProfile.userSeason.size > 0 -> {
                restApi.putAnimeList(userLocalProfile)
                    .flatMap {
                        restApi.putSeasonList(userLocalProfile)
                    }
            }
            userLocalProfile.userAnime.size > 0 && userLocalProfile.userSeason.size == 0 -> restApi.putAnimeList(userLocalProfile)
            userLocalProfile.userAnime.size == 0 && userLocalProfile.userSeason.size > 0 -> restApi.putSeasonList(userLocalProfile)
            else -> Observable.just(SimpleResponse(200, "ok"))
        }
    }

    fun setSeasonStatus(seasonId: Int, status: Int) : Observable<SimpleResponse> {
        return if(firebaseAuth.currentUser != null) {
            val statSeason = UserSeasonModel()
            statSeason.userId = firebaseAuth.currentUser!!.uid
            statSeason.seasonId = seasonId.toString()
            // Only seasonStatus is filled here, so the model sent carries no last number for this
            // change.
            statSeason.seasonStatus = status
            setSeasonStatusDB(seasonId, status)
            .flatMap {
                restApi.putSeason(statSeason)
            }
        } else {
            setSeasonStatusDB(seasonId, status)
        }
    }

    private fun setSeasonStatusDB(seasonId: Int, status: Int) : Observable<SimpleResponse> {
        return  Observable.fromCallable {
            localDb.setSeasonStatus(seasonId, status)
            SimpleResponse(200, "ok")
        }
    }

    fun setSeasonLastNum(seasonId: Int, lastNum: Int) : Observable<SimpleResponse> {
        return if(firebaseAuth.currentUser != null) {
            val season = UserSeasonModel()
            season.userId = firebaseAuth.currentUser!!.uid
            season.seasonId = seasonId.toString()
            season.seasonLastNum = lastNum
            setSeasonLastNumDB(seasonId, lastNum)
            .flatMap {
                restApi.putSeason(season)
            }
        } else {
            setSeasonLastNumDB(seasonId, lastNum)
        }
    }

    private fun setSeasonLastNumDB(seasonId: Int, lastNum: Int) : Observable<SimpleResponse> {
        return Observable.fromCallable {
            // The last watched number is stored through setSeasonSeries.
            localDb.setSeasonSeries(seasonId, lastNum)
            SimpleResponse(200, "ok")
        }
    }

    fun setSeasonWatched(seasonId: Int, status: Int, lastNum: Int) : Observable<SimpleResponse> {
        return if(firebaseAuth.currentUser != null) {
            val statSeason = UserSeasonModel()
            statSeason.userId = firebaseAuth.currentUser!!.uid
            statSeason.seasonId = seasonId.toString()
            // Both fields go into one request, so the server gets status and last number together.
            statSeason.seasonLastNum = lastNum
            statSeason.seasonStatus = status
            setSeasonWatchedDB(seasonId, status, lastNum)
            .flatMap {
                restApi.putSeason(statSeason)
            }
        } else {
            setSeasonWatchedDB(seasonId, status, lastNum)
        }
    }

    private fun setSeasonWatchedDB(seasonId: Int, status: Int, lastNum: Int) : Observable<SimpleResponse> {
        return Observable.fromCallable {
            // Status is written before the series number inside one callable. If the first write
            // throws, the second is not attempted and the chain errors.
            localDb.setSeasonStatus(seasonId, status)
            localDb.setSeasonSeries(seasonId, lastNum)
            SimpleResponse(200, "ok")
        }
    }

    fun registerUser(profileRequest: ProfileRequest) : Observable<SimpleResponse> {
        // The call is passed straight to the REST API, with no local write and no sign-in check.
        return restApi.registerProfile(profileRequest)
    }

    fun updateUser(profileRequest: ProfileRequest) : Observable<SimpleResponse> {
        // Like registerUser, this call goes only to the backend and leaves the local database
        // untouched.
        return restApi.updateProfile(profileRequest)
    }
}
