/*
 * Profile screen that signs users in through Firebase, either with email and password from its
 * fragments or with a Google account. onCreate creates the ProfilePresenter, registers itself as
 * its view and takes FirebaseAuth from it, so auth is ready by onStart, which shows the pages for
 * the current user. Google sign-in starts an intent with RC_SIGN_IN, and onActivityResult passes
 * the returned account to the presenter. The presenter reports back through updateUI, showMessage
 * and showLoader, and its subscriptions are cleared on destroy.
 */
@file:JvmName("ProfileActivityKt")

package tesla.lili.kokkurianime.presentation.screen.profile.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

import tesla.lili.kokkurianime.R
import tesla.lili.kokkurianime.presentation.screen.base.BaseActivity
import tesla.lili.kokkurianime.presentation.screen.profile.model.UserModel
import tesla.lili.kokkurianime.presentation.screen.profile.presenter.ProfilePresenter

/**
 * Request code that ties the Google sign-in intent started in signIn to its result in
 * onActivityResult.
 */
const val RC_SIGN_IN = 6126
const val EMAIL_IN_USE = "ERROR_EMAIL_ALREADY_IN_USE"

class ProfileActivity : BaseActivity(), ProfileView {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ProfileActivity::class.java))
        }
    }

    private lateinit var auth: FirebaseAuth
    private lateinit var gso: GoogleSignInOptions
    /**
     * Public so that the hosted fragments can reach the presenter through their activity.
     */
    lateinit var presenter: ProfilePresenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        presenter = ProfilePresenter()
        presenter.setView(this)

        auth = presenter.auth

        findViewById<RelativeLayout>(R.id.back).setOnClickListener { finish() }

        // Built once here and reused by each signIn call; the ID token and email are requested
        // along with the default sign-in.
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.release_default_client_id))
            .requestEmail()
            .build()
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The loader is shown before the result is read; on failure it is hidden again below.
            showLoader(true)
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                task.getResult(ApiException::class.java)?.let { presenter.firebaseAuthWithGoogle(it) }
            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                showMessage("Ошибка авторизации")
                Log.e("-=====>>>", "Authentication Failed: ${task.exception?.message}")
                // A failed Google sign-in falls back to the signed-out pages.
                updateUI(null)
                showLoader(false)
            }
        }
    }

    override public fun onStart() {
        super.onStart()
        val currentUser = auth.currentUser
        updateUI(currentUser)
    }

    /**
     * Rebuilds the pager on each call: a signed-in user gets the single profile page, anyone else
     * the login and register pages; the tabs are then rebound to the new adapter. The userModel
     * argument is not used here.
     */
    override fun updateUI(user: FirebaseUser?, userModel: UserModel?) {
        if (user != null) {
            findViewById<ViewPager>(R.id.container).adapter = ProfilePagerAdapter(supportFragmentManager, listOf(ProfileFragments.PROFILE))
        } else {
            findViewById<ViewPager>(R.id.container).adapter = ProfilePagerAdapter(supportFragmentManager, listOf(ProfileFragments.AUTH, ProfileFragments.REGISTER))
        }
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.container))
    }

    fun signIn() {
        val signInIntent = GoogleSignIn.getClient(this, gso).signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun showMessage(message: String) {
        Snackbar.make(findViewById<RelativeLayout>(R.id.main_layout), message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showLoader(show: Boolean) {
        if (show) findViewById<RelativeLayout>(R.id.loader).visibility = View.VISIBLE
        else findViewById<RelativeLayout>(R.id.loader).visibility = View.GONE
    }

    /**
     * Presenter subscriptions are cleared before the activity itself is torn down.
     */
    override fun onDestroy() {
        presenter.clearSubscriptions()
        super.onDestroy()
    }
}
