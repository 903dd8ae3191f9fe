/*
 * Shows a full-screen, swipeable image viewer as a Fragment that draws its own overlay on the
 * activity's decor view instead of using a dialog window. The Builder packs a URL list and a start
 * index into arguments, creates the fragment and calls show, which adds it to the back stack on a
 * later looper pass. On view creation the fragment hides the keyboard, builds a dimmed background
 * plus a panel holding a horizontally snapping RecyclerView, attaches them to the decor view and
 * animates them in. Destroying the view animates them out and removes the overlay after the fade,
 * while isDismissed keeps show and dismiss from acting twice.
 */
package tesla.lili.kokkurianime.presentation.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import tesla.lili.kokkurianime.R

class ZoomImageDialog : Fragment(), View.OnClickListener {


    /**
     * Id given to the dimmed background view.
     */
    private val bgViewId = 10
    private lateinit var mainView: View
    private val translateDuration = 200
    private val alphaDuration = 300
    private lateinit var viewGroup: ViewGroup
    private lateinit var shadowBackground: View
    private lateinit var panel: View
    private lateinit var frm: FragmentManager
    /**
     * Starts true so the first show goes ahead; show sets it false and dismiss sets it true, and
     * each returns early if it is already in its target state.
     */
    private var isDismissed = true

    fun show(fragmentManager: FragmentManager, tag: String) {
        frm = fragmentManager
        // Already showing, or the manager can no longer accept transactions
        if (!isDismissed or frm.isDestroyed) return
        isDismissed = false
        // Handler() binds to the calling thread's looper, so the transaction runs after the
        // current call returns; commitAllowingStateLoss lets it commit even after the host has
        // saved its state.
        Handler().post(object : Runnable {
            override fun run() {
                val ft: FragmentTransaction? = frm?.beginTransaction()
                ft?.add(this@ZoomImageDialog, tag)
                // The back-stack entry lets the back key pop the fragment, which reaches
                // onDestroyView and plays the exit animations.
                ft?.addToBackStack(null)
                ft?.commitAllowingStateLoss()
            }
        })
    }

    fun dismiss() {
        if (isDismissed) return
        isDismissed = true
        Handler().post(object : Runnable {
            override fun run() {
                // Pops the entry that show pushed, then removes the fragment in a separate
                // transaction.
                frm.let { frm.popBackStack() }

                val fragmentTransaction = frm.beginTransaction()
                fragmentTransaction.remove(this@ZoomImageDialog)
                fragmentTransaction.commitAllowingStateLoss()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        (context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
            // The keyboard is hidden only when the input method is active and the activity has a
            // focused view to take the window token from.
            if (isActive) {
                activity?.currentFocus?.let { hideSoftInputFromWindow(it.windowToken, 0) }
            }
        }

        // The overlay is attached directly to the activity's decor view
        (activity?.window?.decorView as ViewGroup).run {
            viewGroup = this
        }
        mainView = createView()
        viewGroup.addView(mainView)
        shadowBackground.startAnimation(createAlphaInAnimation())
        panel.startAnimation(createTranslationInAnimation())
        // For a Fragment built with the no-arg constructor this returns null, so nothing goes into
        // the container and all visible UI lives in mainView on the decor view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        panel.startAnimation(createTranslationOutAnimation())
        shadowBackground.startAnimation(createAlphaOutAnimation())
        // Removal waits alphaDuration (300 ms), which is longer than the 200 ms slide, so both
        // exit animations finish first; fillAfter holds their end state until then.
        mainView.postDelayed(object : Runnable {
            override fun run() {
                viewGroup.removeView(mainView)
            }
        }, alphaDuration.toLong())

        super.onDestroyView()

    }

    private fun createView(): View {

        return FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            shadowBackground = View(requireContext()).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // An alpha of 166 out of 255 gives black at about 65% opacity.
                setBackgroundColor(Color.argb(166, 0, 0, 0))
                id = bgViewId

                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        this@ZoomImageDialog.dismiss()
                    }
                })
            }

            panel = View.inflate(context, R.layout.dialog_zoom_image, null)
            val swipe: RecyclerView = panel.findViewById(R.id.zoomSwipe)
            // The list comes from Builder.prepareArguments, and the cast relies on that being an
            // ArrayList of strings.
            arguments?.getSerializable(EXTRA_URL)?.let { urls ->
                swipe.run {
                    layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                    adapter = ZoomAdapter(urls as ArrayList<String>, requireContext())
                    PagerSnapHelper().apply {
                        attachToRecyclerView(swipe)
                    }
                }
            }



            // getInt returns 0 when the key is absent, so the viewer then starts at the first
            // image.
            arguments?.getInt(EXTRA_INDEX)?.apply {
                swipe.smoothScrollToPosition(this)
            }
            swipe.setOnClickListener{dismiss()}
            setPadding(0, 0, 0, 0)
            addView(shadowBackground)
            addView(panel)
        }

    }

    override fun onClick(v: View?) {
        dismiss()
    }

    private fun createTranslationInAnimation(): Animation {
        // Moves the panel from one full height of itself below its place up to its place, on the Y
        // axis only.
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            1F,
            Animation.RELATIVE_TO_SELF,
            0F
        ).apply {
            duration = translateDuration.toLong()
            return this
        }
    }

    private fun createAlphaInAnimation(): Animation {
        return AlphaAnimation(0F, 1F).apply {
            duration = alphaDuration.toLong()
        }
    }

    private fun createTranslationOutAnimation(): Animation {
        // Moves the panel down by one full height of itself, the reverse of the entry slide.
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            0F,
            Animation.RELATIVE_TO_SELF,
            1F
        ).apply {
            duration = translateDuration.toLong()
            fillAfter = true
            return this
        }
    }


    private fun createAlphaOutAnimation(): Animation {
        return AlphaAnimation(1F, 0F).apply {
            duration = alphaDuration.toLong()
            fillAfter = true
        }
    }

    /**
     * Collects the viewer's arguments. setUrls replaces the held list, while setUrl appends to it,
     * so calling setUrls after setUrl drops the URLs added earlier.
     */
    class Builder(val context: Context, val fragmentManager: FragmentManager) {

        private var index: Int = 0
        private var url: ArrayList<String> = ArrayList()
        private var tag: String = "zoomDialog"

        fun setUrls(url: ArrayList<String>): Builder {
            this.url = url
            return this
        }

        fun setUrl(url: String): Builder {
            this.url.add(url)
            return this
        }

        fun setTag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun setPhotoIndex(index:Int):Builder{
           this.index = index
            return this
        }

        fun prepareArguments(): Bundle {
            return Bundle().apply {
                putSerializable(EXTRA_URL, url)
                putInt(EXTRA_INDEX, index)
            }
        }

        fun show(): ZoomImageDialog {
            // instantiate builds the fragment through its no-arg constructor and attaches the
            // bundle as its arguments, so the data survives recreation by the fragment manager.
            val dialogFragment = Fragment.instantiate(
                context,
                ZoomImageDialog::class.java.name,
                prepareArguments()
            ) as ZoomImageDialog
            dialogFragment.show(fragmentManager, tag)
            return dialogFragment
        }
    }

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_INDEX = "extra_index"
    }
}
