/*
 * Shows the days chosen for a part refund. On every bind it builds one check box per dish into
 * ll_food. A box is enabled unless the dish is filler or is served no later than refundHour hours
 * from now, and refundHour 0 enables every real dish. Tapping a box flips the dish model's check
 * flag and reports the new value, with the dish and day positions, to OurSingleFoodClickListener.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbera.user.R;
import com.lorbera.user.model.FoodMenuModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The chosen days of a part refund, each with its dishes to check. A dish served within
 * refundHour hours from now can no longer be refunded (refundHour 0: any dish can); a column's
 * filler (isAdd) shows empty.
 */
public class PartRefundAdapter extends RecyclerView.Adapter<PartRefundAdapter.DayHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final int refundHour;
    private List<FoodMenuModel> foodMenuList = new ArrayList<>();
    private OurSingleFoodClickListener listener;

    public PartRefundAdapter(Context context, int refundHour) {
        this.context = context;
        this.refundHour = refundHour;
        inflater = LayoutInflater.from(context);
    }

    public void setFoodMenuList(List<FoodMenuModel> foodMenuList) {
        this.foodMenuList = foodMenuList;
        notifyDataSetChanged();
    }

    public void setOurSingleFoodClickListener(OurSingleFoodClickListener listener) {
        this.listener = listener;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(inflater.inflate(R.layout.item_part_refund, parent, false));
    }

    @Override
    public void onBindViewHolder(final DayHolder holder, int position) {
        FoodMenuModel day = foodMenuList.get(position);
        holder.tv_day.setText(day.getDateTime());
        // The holder is recycled, so the previous day's boxes are cleared before this day's are
        // added.
        holder.ll_food.removeAllViews();
        // The L makes the product a long, since at 597 hours an int product would pass
        // Integer.MAX_VALUE. For refundHour 2 the offset is 7,200,000 ms. The time is formatted in
        // the device's default time zone.
        String deadline = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + refundHour * 3600000L));
        for (int i = 0; i < day.getMenuInfoVOList().size(); i++) {
            final FoodMenuModel.MenuInfoVOListBean food = day.getMenuInfoVOList().get(i);
            final int foodPos = i;
            CheckBox cb_food = (CheckBox) inflater.inflate(R.layout.item_refund_food, holder.ll_food, false);
            cb_food.setText(food.isAdd() ? "" : food.getName());
            cb_food.setChecked(food.isCheck());
            // Compares text, so getTime must use the same yyyy-MM-dd HH:mm form, where text order
            // matches time order. A dish served exactly at the deadline minute compares equal and
            // stays disabled.
            cb_food.setEnabled(!food.isAdd() && (refundHour == 0 || food.getTime().compareTo(deadline) > 0));
            cb_food.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox toggles its own checked state on click, and the model is
                    // flipped to match, starting from the value setChecked gave it. Disabled boxes
                    // receive no clicks.
                    food.setCheck(!food.isCheck());
                    if (listener != null) {
                        // foodPos is the dish's index within the day, fixed at bind time; the day
                        // is read as the layout position at tap time.
                        listener.singleFoodClick(food.isCheck(), foodPos, holder.getLayoutPosition());
                    }
                }
            });
            holder.ll_food.addView(cb_food);
        }
    }

    @Override
    public int getItemCount() {
        return foodMenuList.size();
    }

    class DayHolder extends RecyclerView.ViewHolder {
        private final TextView tv_day;
        private final LinearLayout ll_food;

        public DayHolder(View view) {
            super(view);
            tv_day = view.findViewById(R.id.tv_day);
            ll_food = view.findViewById(R.id.ll_food);
        }
    }

    public interface OurSingleFoodClickListener {
        void singleFoodClick(boolean check, int foodPos, int dayPos);
    }
}
