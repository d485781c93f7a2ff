/*
 * Shows a list of SpecialtModel items in a RecyclerView, one row of a checkbox and a text per
 * item, and reports row taps to an optional listener. Items come from a list the adapter holds by
 * reference, and setSpecialtModels swaps that list and redraws every row. The row click handler
 * changes neither the checkbox nor the model, so the listener must update the list itself.
 */
package com.lorbera.paylib.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorbera.framework.model.SpecialtModel;
import com.lorbera.paylib.R;

import java.util.ArrayList;
import java.util.List;

public class SpecailAdapter extends RecyclerView.Adapter<SpecailAdapter.SpecailHolder> {

    private Context context;
    private final LayoutInflater inflater;
    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored until then.
     */
    private OnItemClickListener mOnItemClickListener = null;

    private List<SpecialtModel> specialtModels = new ArrayList<>();

    public List<SpecialtModel> getSpecialtModels() {
        return specialtModels;
    }

    /**
     * Keeps the given list itself, so later changes to it only show after another notify call.
     */
    public void setSpecialtModels(List<SpecialtModel> specialtModels) {
        this.specialtModels = specialtModels;
        notifyDataSetChanged();
    }

    public SpecailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public SpecailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_specail, parent, false);
        return new SpecailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecailHolder holder, int position) {

        SpecialtModel specialtModel = specialtModels.get(position);

        // Both views are set on every bind, since a recycled holder still shows its previous item.
        holder.cb_specail.setChecked(specialtModel.isChecked());
        holder.tv_content.setText(specialtModel.getContent());
    }

    @Override
    public int getItemCount() {
        return specialtModels.size();
    }

    class SpecailHolder extends RecyclerView.ViewHolder {
        private final CheckBox cb_specail;
        private final TextView tv_content;

        public SpecailHolder(View view) {
            super(view);
            cb_specail = view.findViewById(R.id.cb_specail);
            tv_content = view.findViewById(R.id.tv_content);
            // The click handler is wired once per holder, not per bind, so the position is looked
            // up at click time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition returns NO_POSITION (-1) if the item was removed
                        // before the layout settled.
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
