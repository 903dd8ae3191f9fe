/*
 * Shows age options as a list of checkboxes. Each row keeps the id of the age it shows and reports
 * checkbox changes to the listener with that id and the new state. The adapter never writes the
 * checked flag back into the Age objects itself.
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

import java.util.ArrayList;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Age;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnAgeAdapterClickListener;

public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<Age> ages;
    private OnAgeAdapterClickListener activity;

    public AgeAdapter(OnAgeAdapterClickListener activity, ArrayList<Age> ages, Context context) {
        this.activity = activity;
        this.ages = ages;
        this.context = context;
    }

    /**
     * Keeps the given list itself and redraws every row; the list must not be null, since
     * getItemCount reads its size.
     */
    public void changeList(ArrayList<Age> ages) {
        this.ages = ages;
        notifyDataSetChanged();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        /**
         * Rows are reused, so onBindViewHolder rewrites this id each time a row shows a different
         * age.
         */
        private int ageId = 0;

        MyViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.age_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The age value fills the age string resource, which supplies the visible label.
        holder.checkBox.setText(context.getString(R.string.age, ages.get(position).getAge()));
        holder.ageId = ages.get(position).getId();
        // ageId is updated before setChecked, so any listener still attached from an earlier bind
        // reports the new age's id together with its stored state.
        holder.checkBox.setChecked(ages.get(position).isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads ageId from the holder when the box changes, not when the listener was
                // made.
                activity.onAgeAddClick(holder.ageId, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ages.size();
    }
}
