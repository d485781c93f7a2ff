/*
 * Shows the user's orders and turns each order's state into a label and a set of buttons.
 * onBindViewHolder reads getOrderState once and uses it both to pick a STATES label and to show or
 * hide the cancel, continue, share and delete buttons. One click handler per holder serves the
 * whole row and all four buttons. It tells them apart by view identity and sends the adapter
 * position to a single five-method listener.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbera.framework.model.FoodOrderDetailModel;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.text.DecimalFormat;

/**
 * The user's orders: package, month and meal types, diner, price and state. An unpaid order can be
 * cancelled or paid, a paid or completed one shared, a refunded or cancelled one deleted.
 */
public class OrderAdapter extends BaseAdapter<FoodOrderDetailModel, OrderAdapter.ViewHolder> {

    public interface onItemClickListener {
        void onItemClick(int position);

        void onShareClick(int position);

        void onDelectClick(int position);

        void onCancleClick(int position);

        void onContinueClick(int position);
    }

    /**
     * Indexed by state: states 1 to 4 map to their own label, and any other value, including 0 and
     * 5, falls back to index 0 (已取消).
     */
    private static final String[] STATES = {"已取消", "待支付", "支付成功", "已退款", "已完成"};
    private final DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
    private onItemClickListener mOnItemClickListener;

    public OrderAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FoodOrderDetailModel model = getList().get(position);
        int state = model.getOrderState();
        holder.tv_order_name.setText(model.getName());
        // For example, state 3 shows 已退款, and state 5 shows 已取消 because it lies outside 1 to 4.
        holder.tv_order_state.setText(STATES[state >= 1 && state <= 4 ? state : 0]);
        holder.tv_order_content.setText(model.getMonth() + "  " + model.getPackageTypes());
        holder.tv_order_people.setText("用餐身份：" + model.getIdentity());
        holder.tv_price.setText("¥" + mDecimalFormat.format(model.getPrice()));
        ImageLoaderHelper.displayImage(mContext, model.getImageUrl(), holder.im_order, R.drawable.ic_default_empty);
        // Buttons follow the raw state, not the label. State 1 shows cancel and continue, 2 or 4
        // show share, 3 or 5 show delete, and any other value shows none. Each button is set on
        // every bind, so a recycled row drops buttons left over from the order it showed before.
        holder.tv_cancle.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        holder.tv_continue.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        holder.tv_share.setVisibility(state == 2 || state == 4 ? View.VISIBLE : View.GONE);
        holder.tv_delect.setVisibility(state == 3 || state == 5 ? View.VISIBLE : View.GONE);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView im_order;
        final TextView tv_order_name;
        final TextView tv_order_state;
        final TextView tv_order_content;
        final TextView tv_order_people;
        final TextView tv_price;
        final TextView tv_share;
        final TextView tv_delect;
        final TextView tv_cancle;
        final TextView tv_continue;

        ViewHolder(View itemView) {
            super(itemView);
            im_order = itemView.findViewById(R.id.im_order);
            tv_order_name = itemView.findViewById(R.id.tv_order_name);
            tv_order_state = itemView.findViewById(R.id.tv_order_state);
            tv_order_content = itemView.findViewById(R.id.tv_order_content);
            tv_order_people = itemView.findViewById(R.id.tv_order_people);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_share = itemView.findViewById(R.id.tv_share);
            tv_delect = itemView.findViewById(R.id.tv_delect);
            tv_cancle = itemView.findViewById(R.id.tv_cancle);
            tv_continue = itemView.findViewById(R.id.tv_continue);
            // All five views share this holder as their listener. The buttons sit inside itemView
            // and handle their own clicks, so a button tap does not also count as a row tap.
            for (View view : new View[]{itemView, tv_share, tv_delect, tv_cancle, tv_continue}) {
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the row's item is being removed, or
            // after the data was reset and before the next layout; such taps are dropped.
            if (mOnItemClickListener == null || position == RecyclerView.NO_POSITION) {
                return;
            }
            if (v == tv_share) {
                mOnItemClickListener.onShareClick(position);
            } else if (v == tv_delect) {
                mOnItemClickListener.onDelectClick(position);
            } else if (v == tv_cancle) {
                mOnItemClickListener.onCancleClick(position);
            } else if (v == tv_continue) {
                mOnItemClickListener.onContinueClick(position);
            } else {
                // Any other view, which here can only be itemView, opens the order.
                mOnItemClickListener.onItemClick(position);
            }
        }
    }
}
