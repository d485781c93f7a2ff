/*
 * Lists BackLookmeDetailModel entries in item_back_data rows with the same layout and time
 * formatting as BackLookFirAdapter, but reports taps through its own onSecAdapterListener.
 * setBackList swaps in a new list and rebinds all rows. Each bound row shows the entry's start and
 * end times joined by a dash. The listener receives the tapped row's layout position and can fetch
 * the entry with getBackList.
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

public class BackLookSecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Caller-owned list held by reference. It is null until setBackList runs, so getItemCount
     * depends on a list having been supplied.
     */
    private List<BackLookmeDetailModel> backList;
    private onSecAdapterListener onSecAdapterListener;

    public void setOnSecAdapterListener(onSecAdapterListener onSecAdapterListener) {
        this.onSecAdapterListener = onSecAdapterListener;
    }

    public List<BackLookmeDetailModel> getBackList() {
        return backList;
    }

    public void setBackList(List<BackLookmeDetailModel> backList) {
        this.backList = backList;
        notifyDataSetChanged();
    }

    public BackLookSecAdapter(Context context) {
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

        // Takes characters 11 to 15 of each time string, e.g. HH:mm from a string shaped
        // yyyy-MM-dd HH:mm:ss. Any string under 16 characters makes substring throw.
        String fromTime = data.getStartTime().substring(11, 16);
        String toTime = data.getEndTime().substring(11, 16);

        // Joins the two clock times, e.g. 14:00 and 15:30 give 14:00-15:30.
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
                    // Passes the holder's position from the latest layout, the same index
                    // onBindViewHolder used to read backList.
                    onSecAdapterListener.onBackLookListener(getLayoutPosition());
                }
            });
        }
    }

    public interface onSecAdapterListener {
        void onBackLookListener(int position);
    }
}
