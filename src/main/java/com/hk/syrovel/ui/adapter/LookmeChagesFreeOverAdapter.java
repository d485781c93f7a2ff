/*
 * Shows a caller-supplied list of CameraVipTypeModel entries, one row each, and passes a tapped
 * row's position to an optional listener. The click handler is attached once per holder at
 * creation, not at each bind, and reads the position only at tap time, so it works for whatever
 * row the holder shows. The adapter never changes the list.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.CameraVipTypeModel;

import java.util.List;

/**
 * The VIP products to buy: name, offer text (hidden when empty) and price. A tap reports the row's
 * position.
 */
public class LookmeChagesFreeOverAdapter extends RecyclerView.Adapter<LookmeChagesFreeOverAdapter.TypeHolder> {

    private Context mContext;
    /**
     * Held by reference; nothing here calls notify, so changes to the list need the caller to
     * notify the adapter.
     */
    private List<CameraVipTypeModel> vipTypes;
    private OnItemClickListener mOnItemClickListener;

    public LookmeChagesFreeOverAdapter(Context context, List<CameraVipTypeModel> vipTypes) {
        mContext = context;
        this.vipTypes = vipTypes;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public TypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TypeHolder(LayoutInflater.from(mContext).inflate(R.layout.item_lookme_vip_type, parent, false));
    }

    @Override
    public void onBindViewHolder(TypeHolder holder, int position) {
        CameraVipTypeModel type = vipTypes.get(position);
        holder.tv_name.setText(type.getNameInfo());
        holder.tv_concession.setText(type.getConcessionCopy());
        // Set on every bind because holders are recycled: a holder reused from a row with offer
        // text would otherwise keep the line visible, though empty.
        holder.tv_concession.setVisibility(TextUtils.isEmpty(type.getConcessionCopy()) ? View.GONE : View.VISIBLE);
        // The price is printed in its plain string form with no rounding or fixed decimals.
        holder.tv_price.setText("¥" + type.getUnitPrice());
    }

    @Override
    public int getItemCount() {
        return vipTypes.size();
    }

    class TypeHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_concession;
        TextView tv_price;

        TypeHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_concession = itemView.findViewById(R.id.tv_concession);
            tv_price = itemView.findViewById(R.id.tv_price);
            // Attached once per holder; the listener field is read at tap time, so it can be set
            // or replaced after rows exist, and a null listener makes taps do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The position can be NO_POSITION (-1) if the row is tapped during a
                        // pending layout; it is passed on unchanged.
                        mOnItemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
