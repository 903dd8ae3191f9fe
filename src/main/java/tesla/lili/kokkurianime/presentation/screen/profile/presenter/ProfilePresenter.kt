/*
 * Runs the profile screen's account flow over Firebase Authentication and the app's profile
 * server, and reports progress and errors through the view. Email sign-up first tries to create
 * the account. When Firebase reports a collision, it signs in with the same credentials instead.
 * Google sign-in exchanges the account's ID token for a Firebase credential. A newly created
 * account is registered on the server, and registration and email sign-in both end in syncProfile,
 * which pulls cloud data and then rebuilds the local anime and season maps in order.
 */
package tesla.lili.kokkurianime.presentation.screen.profile.presenter

import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import tesla.lili.kokkurianime.data.api.model.ProfileRequest
import tesla.lili.kokkurianime.data.api.model.SendReplyRequest
import tesla.lili.kokkurianime.data.preferences.LocalData
import tesla.lili.kokkurianime.presentation.application.App
import tesla.lili.kokkurianime.presentation.screen.base.BasePresenter
import tesla.lili.kokkurianime.presentation.screen.profile.model.UserModel
import tesla.lili.kokkurianime.presentation.screen.profile.view.ProfileNameListener
import tesla.lili.kokkurianime.presentation.screen.profile.view.ProfileView
import tesla.lili.kokkurianime.presentation.utils.Utils

class ProfilePresenter : BasePresenter<ProfileView>() {

    /**
     * Receives the cached user name after a sync or from getUserName; while null, those updates
     * are dropped.
     */
    var nameListener: ProfileNameListener? = null

    var auth = FirebaseAuth.getInstance()!!
    /**
     * Captured at construction and replaced after each successful sign-in, but createUser,
     * updateUserName and syncProfile read auth.currentUser directly rather than this field.
     */
    var user: FirebaseUser? = auth.currentUser

    /**
     * Set to true when syncProfile starts and back to false on success or failure; nothing in this
     * class reads it.
     */
    var synchStart: Boolean = false

    private val localData = LocalData(App.instance!!)

    fun authUser(userModel: UserModel) {
        mView.showLoader(true)

        // An already registered email fails with FirebaseAuthUserCollisionException, which the
        // second branch turns into a sign-in, so one form serves both sign-up and login.
        auth.createUserWithEmailAndPassword(userModel.userEmail, userModel.userPassword)
            .addOnCompleteListener { task ->
                when {
                    task.isSuccessful -> {
                        user = auth.currentUser
                        // createUser registers the server profile and then syncs, while the view
                        // is updated at once without waiting for that request.
                        createUser(userModel)
                        mView.updateUI(user, userModel)
                    }
                    task.exception is FirebaseAuthUserCollisionException -> {
                        loginByEmail(userModel)
                    }
                    else -> {
                        // Messages containing "user exists" are only logged. The invalid-password
                        // text from Firebase gets its own message, and any other text gets a
                        // generic one.
                        task.exception?.message?.let {
                            if (!it.contains("user exists")) {
                                if (it.contains("The password is invalid or the user does not have a password")) {
                                    mView.showMessage("Неправильный логин или пароль")
                                } else {
                                    mView.showMessage("Ошибка авторизации")
                                }
                            }
                            Log.e("-=====>>>", "Authentication Failed: ${task.exception?.message}")
                        }
                        mView.showLoader(false)
                        mView.updateUI()
                    }
                }
            }
    }

    fun loginByEmail(userModel: UserModel) {
        auth.signInWithEmailAndPassword(userModel.userEmail, userModel.userPassword)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    user = auth.currentUser
                    // Sign-in skips server registration, so the form's name and email are cached
                    // here before the existing cloud profile is synced.
                    localData.userName = userModel.userName
                    localData.userMail = userModel.userEmail
                    mView.updateUI(user, userModel)
                    mView.showLoader(true)
                    syncProfile()
                } else {
                    mView.showLoader(false)
                    task.exception?.message?.let {
                        if (!it.contains("user exists")) {
                            if (it.contains("The password is invalid or the user does not have a password")) {
                                mView.showMessage("Неправильный логин или пароль")
                            } else {
                                mView.showMessage("Ошибка авторизации")
                            }
                        }
                        Log.e("-=====>>>", "Authentication Failed: ${task.exception?.message}")
                    }
                    mView.updateUI()
                    mView.showLoader(false)
                }
            }
    }

    fun firebaseAuthWithGoogle(acct: GoogleSignInAccount ) {
        // Only the ID token is used; the access-token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    user = auth.currentUser
                    mView.updateUI(user)
                    // The password is empty because Google accounts have none in the form.
                    // createUser takes the email from auth.currentUser, so only the name fallback
                    // here has any effect.
                    createUser(UserModel(user?.displayName ?: "ОЯШ", user?.email ?: "Google Account", ""))
                } else {
                    task.exception?.message?.let {
                        if (!it.contains("user exists")) {
                            if (it.contains("The password is invalid or the user does not have a password")) {
                                mView.showMessage("Неправильный логин или пароль")
                            } else {
                                mView.showMessage("Ошибка авторизации")
                            }
                        }
                        Log.e("-=====>>>", "Authentication Failed: ${task.exception?.message}")
                    }
                    mView.updateUI()
                }
            }
    }

    fun createUser(userModel: UserModel?) {
        val currentUser = auth.currentUser
        // With no signed-in user, the uid is null and the whole block is skipped, including the
        // loader; a user without an email is stored as "empty".
        val email = currentUser?.email ?: "empty"
        currentUser?.uid?.let { userId ->
            mView.showLoader(true)
            localData.userName = userModel?.userName ?: "ОЯШ"
            localData.userMail = email
            val user = ProfileRequest()
            user.userId = userId
            user.userEmail = email
            user.userName = userModel?.userName ?: "ОЯШ"
            // Success and a 409 response both continue to syncProfile, and any other error just
            // hides the loader.
            App.userProfileRepo.registerUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    syncProfile()
                },{
                    val error = Utils.tryGetErrorMessage(it)
                    // 409: the profile already exists on the server, so just sync it
                    when (error?.code) {
                        409 -> {
                            syncProfile()
                        }
                        else -> {
                            mView.showLoader(false)
                        }
                    }
                    // This check is separate from the status code, so a 409 whose message lacks
                    // "user exists" both syncs and shows the registration error.
                    error?.message?.let {
                        if (!it.contains("user exists")) {
                            mView.showMessage("Ошибка регистрации")
                        }
                        Log.e("-=====>>>", "Ошибка регистрации: ${error.message}")
                    }
                })
        }
    }

    fun updateUserName(userModel: UserModel) {
        auth.currentUser?.uid?.let { userId ->
            mView.showLoader(true)
            // The local name changes before the server confirms, so a failed update leaves the
            // cached name different from the server's.
            localData.userName = userModel.userName // Обновим сразу локальные данные
            val user = ProfileRequest()
            user.userId = userId
            user.userName = userModel.userName
            App.userProfileRepo.updateUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    mView.showLoader(false)
                }
                .subscribe({
                    mView.showLoader(false)
                }, {
                    val error = Utils.tryGetErrorMessage(it)
                    mView.showLoader(false)
                    Log.e("--===>>", error?.message ?: "Ошибка обновления")
                    mView.showMessage("Ошибка обновления")
                })
        }

    }

    fun getUserName() {
        auth.currentUser?.uid?.let {
            // Only the locally cached name is sent. The uid check means nothing is delivered while
            // signed out.
            nameListener?.updateName(localData.userName)
        }
    }

    fun syncProfile() {
        synchStart = true
        auth.currentUser?.let { user ->
            user.uid?.let { userId ->
                mView.showLoader(true)
                // The three steps run in sequence: cloud sync, then the anime map, then the season
                // map. Each flatMap starts only when the previous step emits, and an error in any
                // step skips the rest and goes straight to the error callback.
                App.userProfileRepo.syncWithCloud(userId)
                    .flatMap {
                        App.databaseAccess.updateMapAnimeObservable()
                    }
                    .flatMap {
                        App.databaseAccess.updateMapSeasonsObservable()
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The name is re-read from LocalData only after the whole chain succeeds.
                        nameListener?.updateName(localData.userName)
                        mView.showLoader(false)
                        synchStart = false
                    }, {
                        mView.showLoader(false)
                        synchStart = false
                        // The parsed server message is logged when present, and the raw throwable
                        // message is logged as well.
                        val error = Utils.tryGetErrorMessage(it)
                        Log.e("--===>>", error?.message ?: "Ошибка синхронизации: ${it.message}")
                        mView.showMessage("Ошибка синхронизации")
                        Log.e("--===>>", it.message.toString())
                    })
            }

        }
    }

    fun signOut() {
        mView.showLoader(true)
        // Firebase sign-out and clearing the local profile happen on the calling thread before the
        // in-memory lists are reloaded.
        auth.signOut()
        App.databaseAccess.clearLocalProfile()
        refreshMap()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView.showLoader(false)
            },{
                mView.showLoader(false)
            })
    }

    /**
     * Reloads all anime into App.allAnime, then all seasons into App.allSeasons, and emits true
     * once the seasons are stored; signOut subscribes on the computation scheduler, so both
     * assignments happen off the main thread.
     */
    private fun refreshMap(): Observable<Boolean> =
        App.databaseAccess.allAnimeObservable.map {
            App.allAnime = it
            true
        }.flatMap {
            App.databaseAccess.allSeasonsObservable
        }.map {
            App.allSeasons = it
            true
        }

    fun sendPasswordResetEmail(email: String) {
        auth.sendPasswordResetEmail(email).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                mView.showMessage("Письмо отправлено!")
            } else {
                Log.e("-=====>>>", " ${task.exception?.message}")
            }
        }
    }

    fun sendReply(reply: SendReplyRequest) {
        // The messages come from doOnError and doOnComplete, and the empty subscribe callbacks
        // exist only to consume the result and the error.
        App.restApi.sendReply(reply)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                mView.showMessage("Ошибка! ${it.message}")
            }
            .doOnComplete {
                mView.showMessage("Отправлено!")
            }.subscribe({}, {})
    }
}
