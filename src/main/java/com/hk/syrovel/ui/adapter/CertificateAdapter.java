/*
 * Displays a list of image strings as item_certificate rows, each handed with its ImageView to
 * ImageLoaderHelper, with default_image_in_pickup as the default drawable. setImList swaps in the
 * list and rebinds everything, and getImList hands back that same list. A tap on a row sends its
 * layout position to the OnItemClickListener set through setmOnItemClickListener. That listener
 * can look the string up in getImList to show the picture larger.
 */
package com.hk.syrovel.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hk.syrovel.R;
import com.lorbera.framework.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.CertificateHolder> {

    private Context mContext;
    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater inflater;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Starts empty, so the adapter reports zero rows until setImList supplies data.
     */
    private List<String> imList = new ArrayList<>();

    public CertificateAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public List<String> getImList() {
        return imList;
    }

    public void setImList(List<String> imList) {
        this.imList = imList;
        notifyDataSetChanged();
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public CertificateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_certificate, parent, false);
        return new CertificateHolder(view);
    }

    @Override
    public void onBindViewHolder(CertificateHolder holder, int position) {
        // The image string, target view and default drawable all go to ImageLoaderHelper. Holders
        // are reused, so each bind sets the image afresh.
        ImageLoaderHelper.displayImage(mContext, imList.get(position), holder.im_certificate, R.drawable.default_image_in_pickup);

    }

    @Override
    public int getItemCount() {
        return imList.size();
    }

    class CertificateHolder extends RecyclerView.ViewHolder {
        private final ImageView im_certificate;

        public CertificateHolder(View itemView) {
            super(itemView);
            im_certificate = itemView.findViewById(R.id.im_certificate);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position matches the index into imList used when this row was last
                    // bound.
                    mOnItemClickListener.onSeeBigPhotoClick(getLayoutPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onSeeBigPhotoClick(int position);
    }
}
