/*
 * Shows FoodImgBean entries in a RecyclerView, each row combining the entry's name with its
 * picture. The picture is passed to ImageLoaderHelper with default_image_in_pickup as the default
 * drawable. setList swaps the backing list and rebinds all rows. Only the picture, not the whole
 * row, listens for taps. It forwards the row's layout position to the OnItemClickListener
 * registered through setmOnItemClickListener, so the caller can open that picture from the list it
 * passed in.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.FoodSourceDetailModel;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds item_food_demo rows, one a photo of the list given to setList; a tap on a photo reports
 * its position.
 */
public class FoodDemoAdapter extends RecyclerView.Adapter<FoodDemoAdapter.FoodDemoHolder> {
    private final LayoutInflater inflater;
    /**
     * Needed by ImageLoaderHelper at bind time, besides building the inflater.
     */
    private Context context;
    private GridLayoutManager glm;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Empty until setList, so the adapter reports zero rows at first; later it holds the caller's
     * list by reference.
     */
    private List<FoodSourceDetailModel.FoodImgBean> list = new ArrayList<>();

    public FoodDemoAdapter(Context context, GridLayoutManager glm) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.glm = glm;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setList(List<FoodSourceDetailModel.FoodImgBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public FoodDemoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_food_demo, parent, false);
        return new FoodDemoHolder(view);
    }

    @Override
    public void onBindViewHolder(FoodDemoHolder holder, int position) {
        holder.tv_name.setText(list.get(position).getName());
        // The picture is set on every bind because the rounded image view is recycled between
        // rows.
        ImageLoaderHelper.displayImage(context, list.get(position).getUrl(), holder.im_demo, R.drawable.default_image_in_pickup);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FoodDemoHolder extends RecyclerView.ViewHolder {
        private final TextView tv_name;
        private final RoundedImageView im_demo;

        public FoodDemoHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            im_demo = itemView.findViewById(R.id.im_demo);
            // The listener sits on im_demo only, so taps on the name text are ignored.
            im_demo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition is the index into list that was used when this holder was
                    // last bound.
                    mOnItemClickListener.onSeeBigPhotoClick(getLayoutPosition());
                }
            });

        }
    }

    public interface OnItemClickListener {
        void onSeeBigPhotoClick(int position);
    }
}
