/*
 * Shows each Tag as a row with a checkbox, a delete button and a strike line shown for deleted
 * tags. Binding a row sets the checkbox and line from the Tag's flags, then attaches listeners
 * that report through OnTagAdapterClickListener: ticking reports onAddClick, and delete toggles
 * the row, unticks it when deleting and reports onDeleteClick. The adapter never changes Tag
 * objects itself; the listener does, and changeList swaps the list and redraws every row.
 */
package tesla.lili.kokkurianime.presentation.screen.tags.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tesla.lili.kokkurianime.R;
import tesla.lili.kokkurianime.data.Tag;
import tesla.lili.kokkurianime.presentation.screen.clicklisteners.OnTagAdapterClickListener;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.MyViewHolder> {

    private List<Tag> mTagList;

    private OnTagAdapterClickListener activity;

    private Context context;

    public TagsAdapter(OnTagAdapterClickListener activity, List<Tag> tagList, Context context) {
        this.activity = activity;
        this.mTagList = tagList;
        this.context = context;
    }

    public void changeList(List<Tag> tagList) {
        // The list is replaced by reference, not copied, so later changes to the caller's list
        // show on the next redraw.
        this.mTagList = tagList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The holder's own current position is used to pick the Tag for this row.
        Tag tag = mTagList.get(holder.getAdapterPosition());
        holder.mTag.setText(tag.getName());
        holder.mTagId = tag.getId();
        // A listener from an earlier bind may still be attached here, but it reads holder.mTagId,
        // already set above, so any call it makes reports this tag's own current state.
        holder.mTag.setChecked(tag.isChecked());
        if (!tag.isDeleted()) {
            holder.mLine.setVisibility(View.GONE);
            holder.mTag.setClickable(true);
            holder.isDeleted = false;
        } else {
            holder.mLine.setVisibility(View.VISIBLE);
            holder.mTag.setClickable(false);
            holder.isDeleted = true;
        }

        holder.mTag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.onAddClick(holder.mTagId, isChecked);
            }
        });

        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's deleted state starts from the Tag's flag set in this bind and is
                // flipped on each tap.
                holder.isDeleted = !holder.isDeleted;

                if (holder.isDeleted) {
                    holder.mLine.setVisibility(View.VISIBLE);
                    // If the box was ticked, this already fires the checkbox listener; the
                    // explicit report below then finds no id to remove, so the added list is
                    // unchanged.
                    holder.mTag.setChecked(false);
                    activity.onAddClick(holder.mTagId, false);
                } else {
                    holder.mLine.setVisibility(View.GONE);
                }
                // A deleted row cannot be ticked until delete is tapped again.
                holder.mTag.setClickable(!holder.isDeleted);
                activity.onDeleteClick(holder.mTagId, holder.isDeleted);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTagList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        private boolean isDeleted;

        private CheckBox mTag;

        private ImageView mDelete;

        private ImageView mLine;

        /**
         * Id of the Tag last bound to this row, read by both listeners at click time.
         */
        private int mTagId;

        MyViewHolder(View view) {
            super(view);
            mTag = view.findViewById(R.id.tag);
            mDelete = view.findViewById(R.id.close);
            mLine = view.findViewById(R.id.line);
            isDeleted = false;
        }
    }

}
