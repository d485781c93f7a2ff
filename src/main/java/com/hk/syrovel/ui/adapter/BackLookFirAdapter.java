/*
 * Shows a list of BackLookmeDetailModel entries as item_back_data rows, each labelled with a
 * start-end clock range cut from the entry's start and end strings. setBackList replaces the list
 * reference and rebinds every row. onCreateViewHolder and onBindViewHolder then build and fill one
 * BackLookHolder per entry. A tap on a row passes its layout position to the registered
 * onFirAdapterListener, which can read the matching entry back through getBackList.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.BackLookmeDetailModel;

import java.util.List;

public class BackLookFirAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list itself, not a copy, and stays null until setBackList is called.
     */
    private List<BackLookmeDetailModel> backList;
    private onFirAdapterListener onFirAdapterListener;

    public void setOnFirAdapterListener(onFirAdapterListener onFirAdapterListener) {
        this.onFirAdapterListener = onFirAdapterListener;
    }

    public List<BackLookmeDetailModel> getBackList() {
        return backList;
    }

    public void setBackList(List<BackLookmeDetailModel> backList) {
        this.backList = backList;
        notifyDataSetChanged();
    }

    public BackLookFirAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_back_data,parent,false);
        return new BackLookHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackLookmeDetailModel data = backList.get(position);
        BackLookHolder backHolder = (BackLookHolder) holder;


        // Keeps characters 11 through 15 of each string. For a value laid out as yyyy-MM-dd
        // HH:mm:ss that is HH:mm, so the row reads like 08:30-09:15. Strings shorter than 16
        // characters make substring throw StringIndexOutOfBoundsException.
        String fromTime = data.getStartTime().substring(11, 16);
        String toTime = data.getEndTime().substring(11, 16);

        String time = fromTime + "-" + toTime;
        backHolder.tv_time.setText(time);
    }

    @Override
    public int getItemCount() {
        return backList.size();
    }

    class BackLookHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        public BackLookHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition gives the row's index from the last layout pass, which
                    // matches the index into backList used when the row was bound.
                    onFirAdapterListener.onBackLookListener(getLayoutPosition());
                }
            });
        }
    }

    public interface onFirAdapterListener {
        void onBackLookListener(int position);
    }
}
