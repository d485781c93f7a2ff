/*
 * Shows the child entries of a SourceFoodTypeModel as rows. Each row is drawn expanded or
 * collapsed, and with checked or unchecked text color, according to flags on its bean. The adapter
 * never changes those flags. A row tap only reports a position to the SourceSecondClickListener,
 * so the look changes only after the caller updates the beans and notifies the adapter, for
 * example through setDataList.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.model.SourceFoodTypeModel;

import java.util.ArrayList;
import java.util.List;

public class SourceSecondAdapter extends RecyclerView.Adapter<SourceSecondAdapter.SourceSecondHolder> {
    private List<SourceFoodTypeModel.IngredientsTypeChildVOListBean> dataList = new ArrayList<>();
    private Context mContext;
    private final LayoutInflater inflater;
    /**
     * Must be set before any row is tapped, because the row click handler calls it directly.
     */
    private SourceSecondClickListener secondClickListener;

    public SourceSecondAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public SourceSecondClickListener getSecondClickListener() {
        return secondClickListener;
    }

    public void setSecondClickListener(SourceSecondClickListener secondClickListener) {
        this.secondClickListener = secondClickListener;
    }

    public List<SourceFoodTypeModel.IngredientsTypeChildVOListBean> getDataList() {
        return dataList;
    }

    /**
     * Stores the caller's list by reference and redraws all rows.
     */
    public void setDataList(List<SourceFoodTypeModel.IngredientsTypeChildVOListBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public SourceSecondHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_source_second, parent, false);
        return new SourceSecondHolder(view);
    }

    @Override
    public void onBindViewHolder(SourceSecondHolder holder, int position) {
        SourceFoodTypeModel.IngredientsTypeChildVOListBean bean = dataList.get(position);
        // Each flag picks one of two values on every bind, so a recycled holder never keeps the
        // previous row's background, arrow or color.
        if (bean.isExpand()) {
            holder.ll_bg.setBackgroundResource(R.drawable.ic_bg_source);
            holder.im_expand.setImageResource(R.drawable.ic_source_up);
        } else {
            holder.ll_bg.setBackgroundResource(R.drawable.bg_source_false);
            holder.im_expand.setImageResource(R.drawable.ic_source_down);
        }
        if (bean.isCheck()) {
            holder.tv_name.setTextColor(Color.parseColor("#00A95F"));
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }
        // A non-null threeName takes priority over name. An empty but non-null threeName still
        // wins, and the row shows empty text.
        if (bean.getThreeName() == null) {
            holder.tv_name.setText(bean.getName());
        } else {
            holder.tv_name.setText(bean.getThreeName());
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class SourceSecondHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final ImageView im_expand;
        private final LinearLayout ll_bg;

        public SourceSecondHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            im_expand = view.findViewById(R.id.im_expand);
            ll_bg = view.findViewById(R.id.ll_bg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the row's index as last laid out. Just after
                    // setDataList and before the next layout pass, it can still point into the old
                    // list.
                    secondClickListener.secondClick(getLayoutPosition());
                }
            });
        }

    }

    /**
     * Receives the tapped row's position in dataList.
     */
    public interface SourceSecondClickListener {
        void secondClick(int position);
    }
}
