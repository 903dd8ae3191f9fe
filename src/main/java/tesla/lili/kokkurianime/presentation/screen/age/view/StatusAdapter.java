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
import tesla.lili.kokkurianime.data.Status;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnStatusAdapterClickListener;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.MyViewHolder> {
    private List<Status> statuses;
    private Context context;
    private OnStatusAdapterClickListener activity;

    public StatusAdapter(OnStatusAdapterClickListener activity, List<Status> statuses, Context context) {
        this.activity = activity;
        this.statuses = statuses;
        this.context = context;
    }

    /**
     * Keeps the given list by reference rather than copying it, and redraws every row. It reuses
     * the age_item layout and its checkbox.
     */
    public void changeList(List<Status> statuses) {
        this.statuses = statuses;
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
        holder.checkBox.setText(statuses.get(position).getText());
        holder.statusId = statuses.get(position).getId();
        // On a recycled row, setChecked can fire the listener left from an earlier bind. statusId
        // is already updated by then, so that call reports this row's id with its stored state.
        holder.checkBox.setChecked(statuses.get(position).isChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads statusId from the holder at click time, so it follows whichever row the
                // holder currently shows.
                activity.onStatusAddClick(holder.statusId, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    static class MyViewHolder  extends RecyclerView.ViewHolder{
        private CheckBox checkBox;
        /**
         * Id of the Status bound to this row; it stays 0 until the first bind.
         */
        private int statusId = 0;

        MyViewHolder(View v) {
            super(v);
            checkBox = v.findViewById(R.id.checkbox);

        }
    }
}
