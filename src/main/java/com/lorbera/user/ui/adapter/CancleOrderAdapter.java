/*
 * Shows an order's refunds as rows of amount, creation time and state, and passes taps back as row
 * positions. setPackageList swaps in the whole list and redraws. onCreateViewHolder inflates
 * item_cancle_order and wires the row's click once, while onBindViewHolder only fills in the text.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbera.framework.model.OrderDetailModel;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * An order's refunds: amount, time and state; a tap opens one.
 */
public class CancleOrderAdapter extends RecyclerView.Adapter<CancleOrderAdapter.RefundHolder> {

    private final LayoutInflater inflater;
    /**
     * Prints at most two decimals and drops trailing zeros, so 12.50 shows as 12.5 and 12.00 as
     * 12. All rows share this one format.
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
    /**
     * Starts empty, so getItemCount is 0 before any data arrives. setPackageList then keeps the
     * caller's list itself, so later edits to that list show only after a notify call on this
     * adapter.
     */
    private List<OrderDetailModel.OrderRefundVOListBean> packageList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener = null;

    public CancleOrderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setPackageList(List<OrderDetailModel.OrderRefundVOListBean> packageList) {
        this.packageList = packageList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public RefundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RefundHolder(inflater.inflate(R.layout.item_cancle_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RefundHolder holder, int position) {
        OrderDetailModel.OrderRefundVOListBean refund = packageList.get(position);
        holder.tv_refund_price.setText("退款金额：¥" + mDecimalFormat.format(refund.getPrice()));
        holder.tv_refund_time.setText(refund.getCreateTime());
        // Only state 1 reads as refunding (退款中). Any other value, such as 0 or 2, reads as
        // refunded (已退款).
        holder.tv_refund_state.setText(refund.getState() == 1 ? "退款中" : "已退款");
    }

    @Override
    public int getItemCount() {
        return packageList.size();
    }

    class RefundHolder extends RecyclerView.ViewHolder {
        private final TextView tv_refund_price;
        private final TextView tv_refund_time;
        private final TextView tv_refund_state;

        public RefundHolder(View view) {
            super(view);
            tv_refund_price = view.findViewById(R.id.tv_refund_price);
            tv_refund_time = view.findViewById(R.id.tv_refund_time);
            tv_refund_state = view.findViewById(R.id.tv_refund_state);
            // Set once per holder rather than on each bind, so a recycled row needs no new
            // listener; the position is read at tap time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition is the row's place in the laid-out list, which can lag
                        // behind the data right after a change until the next layout pass.
                        mOnItemClickListener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
