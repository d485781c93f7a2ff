/*
 * Renders a list of strings as item_carpassing_speed_point rows and marks one of them as selected
 * by its text colour. The list and context come from the BaseAdapter parent through getList and
 * mContext. When a row is tapped and a listener was given to the constructor, the listener gets
 * the row's index and string. The tapped index then becomes selectedPosition, and every row is
 * rebound so the old highlight clears and the new one is drawn.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.lorbera.framework.ui.adapter.BaseAdapter;

public class CarPassingPointAdapter extends BaseAdapter<String, CarPassingPointAdapter.CarPointHolder> {

    private CarPointOnItemClickListener clickListener;
    /**
     * Index of the highlighted row. It starts at 0, so the first string shows as selected before
     * any tap.
     */
    private int selectedPosition = 0;

    public CarPassingPointAdapter(Context context, CarPointOnItemClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public CarPointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_carpassing_speed_point, parent, false);
        return new CarPointHolder(view);
    }

    @Override
    public void onBindViewHolder(CarPointHolder holder, final int position) {
        holder.name.setText(getList().get(position));
        // The selected row gets #1691FC and every other row gets #666666. Each bind sets the
        // colour, so a recycled view never keeps a stale highlight.
        holder.name.setTextColor(Color.parseColor(selectedPosition == position ? "#1691FC" : "#666666"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a tap does nothing at all, including moving the highlight.
                if (clickListener != null) {
                    clickListener.onItemClick(position, getList().get(position));
                    selectedPosition = position;
                    // A full rebind is needed because two rows change: the previously selected one
                    // and the tapped one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    class CarPointHolder extends RecyclerView.ViewHolder {
        TextView name;

        public CarPointHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }

    public interface CarPointOnItemClickListener {
        void onItemClick(int position, String value);
    }
}
