package kotlinx.android.synthetic.main.fragment_linked.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tesla.lili.kokkurianime.R

/**
 * The views of layout fragment_linked as properties of its root view, in the form the retired
 * kotlin-android-extensions plugin generated.
 */
val View.search: EditText get() = findViewById(R.id.search)
val View.search_icon: ImageView get() = findViewById(R.id.search_icon)
val View.rvList: RecyclerView get() = findViewById(R.id.rvList)
val View.rl_count: RelativeLayout get() = findViewById(R.id.rl_count)
val View.count: TextView get() = findViewById(R.id.count)
val View.not_found: RelativeLayout get() = findViewById(R.id.not_found)
