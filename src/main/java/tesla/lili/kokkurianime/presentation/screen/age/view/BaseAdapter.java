/*
 * Binds a list of Base items to RecyclerView rows, each an inflated age_item layout whose CheckBox
 * shows the item's text and checked flag. Every toggle sends the holder's current base id and new
 * state to the OnBaseAdapterClickListener given to the constructor, so the listener, not the
 * adapter, keeps track of the selection. changeList swaps the backing list and redraws all rows.
 */
package tesla.lili.kokkurianime.presentation.screen.age.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Base;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnBaseAdapterClickListener;

public class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.MyViewHolder> {
    private List<Base> bases;
    private Context context;
    private OnBaseAdapterClickListener activity;

    public BaseAdapter(OnBaseAdapterClickListener activity, List<Base> bases, Context context) {
        this.activity = activity;
        this.bases = bases;
        this.context = context;
    }

    /**
     * Keeps the given list by reference rather than copying it, then redraws every row. Later
     * changes to bases appear on the next bind.
     */
    public void changeList(List<Base> bases) {
        this.bases = bases;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.age_item, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder( final MyViewHolder holder, int position) {
        holder.checkBox.setText(bases.get(position).getText());
        // Set before setChecked below: a reused holder still has the listener from its earlier
        // bind, and if the checked state changes that listener fires with this row's id and stored
        // flag.
        holder.baseId = bases.get(position).getId();
        holder.checkBox.setChecked(bases.get(position).isChecked());
        // A fresh listener is attached on each bind and replaces the old one; it reads baseId when
        // the box is toggled, not when it is bound.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.onBaseAddClick(holder.baseId, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bases.size();
    }

    static class MyViewHolder  extends RecyclerView.ViewHolder{
        private CheckBox checkBox;
        /**
         * Stays 0 until the first bind; each bind overwrites it with the id of the row now shown.
         */
        private int baseId = 0;

        MyViewHolder(View v) {
            super(v);
            checkBox = v.findViewById(R.id.checkbox);

        }
    }

}
