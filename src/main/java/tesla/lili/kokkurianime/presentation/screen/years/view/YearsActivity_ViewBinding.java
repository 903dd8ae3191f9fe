/*
 * Binds a YearsActivity to its layout: the constructor looks up each view by id, casts it to the
 * field's type and stores it in the activity's fields, then attaches debounced click listeners
 * that call the activity's back-to-menu and next handlers. unbind reverses this by nulling every
 * bound field and detaching both listeners. A binding may be unbound once; a second call throws.
 * The one-argument constructor searches the window's decor view, so the content view must already
 * be set.
 */
package tesla.lili.kokkurianime.presentation.screen.years.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.guilhe.views.SeekBarRangedView;

import tesla.lili.kokkurianime.R;

public class YearsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private YearsActivity target;

    /**
     * Kept only so unbind can remove the click listeners set on these views.
     */
    private View backToMenuView;
    private View nextView;

    @UiThread
    public YearsActivity_ViewBinding(YearsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public YearsActivity_ViewBinding(final YearsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.etYearStart = Utils.findRequiredViewAsType(source, R.id.yearStart, "field 'etYearStart'", EditText.class);
        target.etYearEnd = Utils.findRequiredViewAsType(source, R.id.yearEnd, "field 'etYearEnd'", EditText.class);
        target.rvYears = Utils.findRequiredViewAsType(source, R.id.years, "field 'rvYears'", SeekBarRangedView.class);
        target.etRaitStart = Utils.findRequiredViewAsType(source, R.id.raitStart, "field 'etRaitStart'", EditText.class);
        target.etRaitEnd = Utils.findRequiredViewAsType(source, R.id.raitEnd, "field 'etRaitEnd'", EditText.class);
        target.rvRaiting = Utils.findRequiredViewAsType(source, R.id.raiting, "field 'rvRaiting'", SeekBarRangedView.class);
        target.rbAny = Utils.findRequiredViewAsType(source, R.id.rbAny, "field 'rbAny'", RadioButton.class);
        target.rbOne = Utils.findRequiredViewAsType(source, R.id.rbOne, "field 'rbOne'", RadioButton.class);
        target.rbSerial = Utils.findRequiredViewAsType(source, R.id.rbSerial, "field 'rbSerial'", RadioButton.class);
        target.cbSome = Utils.findRequiredViewAsType(source, R.id.some, "field 'cbSome'", CheckBox.class);
        target.cbMany = Utils.findRequiredViewAsType(source, R.id.many, "field 'cbMany'", CheckBox.class);
        target.rgSize = Utils.findRequiredViewAsType(source, R.id.rgSize, "field 'rgSize'", RadioGroup.class);
        target.llSerials = Utils.findRequiredViewAsType(source, R.id.serials, "field 'llSerials'", LinearLayout.class);
        target.rvAges = Utils.findRequiredViewAsType(source, R.id.rv_ages, "field 'rvAges'", RecyclerView.class);
        // Here the description names the handler method rather than a field, for the same failure
        // message.
        view = Utils.findRequiredView(source, R.id.back_to_menu, "method 'onBackToMenuClick'");
        backToMenuView = view;
        // A debouncing listener filters rapid repeat taps, so a double tap should not run the
        // handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackToMenuClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.next, "method 'onNextClick'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        YearsActivity target = this.target;
        // The target is read and cleared first, so a second call throws instead of nulling fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etYearStart = null;
        target.etYearEnd = null;
        target.rvYears = null;
        target.etRaitStart = null;
        target.etRaitEnd = null;
        target.rvRaiting = null;
        target.rbAny = null;
        target.rbOne = null;
        target.rbSerial = null;
        target.cbSome = null;
        target.cbMany = null;
        target.rgSize = null;
        target.llSerials = null;
        target.rvAges = null;

        // Listeners are removed so the views no longer reach the activity through the anonymous
        // listeners that hold the target.
        backToMenuView.setOnClickListener(null);
        backToMenuView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
