package kotlinx.android.synthetic.main.fragment_linked

import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import tesla.lili.kokkurianime.R

/**
 * The views of layout fragment_linked as properties of the fragment that shows it, in the form the
 * retired kotlin-android-extensions plugin generated.
 */
val Fragment.search: EditText get() = requireView().findViewById(R.id.search)
val Fragment.search_icon: ImageView get() = requireView().findViewById(R.id.search_icon)
val Fragment.rvList: RecyclerView get() = requireView().findViewById(R.id.rvList)
val Fragment.rl_count: RelativeLayout get() = requireView().findViewById(R.id.rl_count)
val Fragment.count: TextView get() = requireView().findViewById(R.id.count)
val Fragment.not_found: RelativeLayout get() = requireView().findViewById(R.id.not_found)
val Fragment.tv_not_found: TextView get() = requireView().findViewById(R.id.tv_not_found)
