/*
 * Connects ListsActivity to its layout with ButterKnife. The constructor looks up the tabs, the
 * pager and the back button in the given root view and wires the button to onBackToMainClick, and
 * unbind undoes all of this. The one-argument constructor uses the window's decor view as the
 * root, so setContentView must already have run.
 */
package tesla.lili.kokkurianime.presentation.screen.lists.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import tesla.lili.kokkurianime.R;

public class ListsActivity_ViewBinding implements Unbinder {
    private ListsActivity target;

    private View backToMainView;

    @UiThread
    public ListsActivity_ViewBinding(ListsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ListsActivity_ViewBinding(final ListsActivity target, View source) {
        this.target = target;

        target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewPager.class);
        // Kept in a field only so that unbind can remove its listener; the debouncing listener
        // ignores taps that follow too closely.
        backToMainView = Utils.findRequiredView(source, R.id.back_to_main, "method 'onBackToMainClick'");
        backToMainView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackToMainClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ListsActivity target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabs = null;
        target.mContainer = null;

        backToMainView.setOnClickListener(null);
        backToMainView = null;
    }
}
