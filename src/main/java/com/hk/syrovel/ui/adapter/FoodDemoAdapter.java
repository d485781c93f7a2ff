package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;

/**
 * Builds item_food_demo rows. The item count is fixed at 0, so the holders below are never bound.
 */
public class FoodDemoAdapter extends RecyclerView.Adapter<FoodDemoAdapter.FoodDemoHolder> {
    private final LayoutInflater inflater;
    private Context context;
    private GridLayoutManager glm;
    private OnItemClickListener mOnItemClickListener = null;

    public FoodDemoAdapter(Context context, GridLayoutManager glm) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.glm = glm;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public FoodDemoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_food_demo, parent, false);
        FoodDemoHolder holder = new FoodDemoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FoodDemoHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    class FoodDemoHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final RoundedImageView im_demo;

        /**
         * The casts must match the view types declared in item_food_demo, or construction throws
         * ClassCastException.
         */
        public FoodDemoHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            im_demo = (RoundedImageView) itemView.findViewById(R.id.im_demo);

        }
    }

    public interface OnItemClickListener {
        void onSeeBigPhotoClick(int position);
    }
}
