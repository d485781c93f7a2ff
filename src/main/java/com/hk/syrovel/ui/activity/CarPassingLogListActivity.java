/*
 * Shows search results passed in as a serialized list under the "items" extra, one card per
 * vehicle with registrant, phone, plate and record counts. The screen loads nothing itself; the
 * adapter keeps the list it is given and sizes itself from it. Tapping a card opens
 * CarPassingDetailActivity with that vehicle as "item", the key that screen's getBundleExtras
 * reads.
 */
package com.hk.syrovel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hk.syrovel.R;
import com.hk.syrovel.model.CarPassingSearchModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.ui.widgets.TitleBarView;

import java.util.List;

public class CarPassingLogListActivity extends BaseActivity {
    private RecyclerView rvContent;
    private List<CarPassingSearchModel.DatasDTO> mData;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_passing_log_list;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The cast is unchecked, so the extra must hold a list of DatasDTO.
        mData = (List<CarPassingSearchModel.DatasDTO>) extras.getSerializable("items");
    }

    @Override
    protected void initViewsAndEvents() {
        rvContent = $(R.id.rv_content);
        TitleBarView titleBarView = $(R.id.titlebar);
        titleBarView.setTitleText("搜索结果");
        titleBarView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The layout manager refuses vertical scrolling, so the RecyclerView does not scroll its
        // rows itself.
        rvContent.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        CarPassingListAdapter adapter = new CarPassingListAdapter(this, mData);
        rvContent.setAdapter(adapter);
    }

    class CarPassingListAdapter extends BaseAdapter<CarPassingSearchModel.DatasDTO, CarPassingListAdapter.CarPassingHolder> {
        /**
         * The adapter reads from its own list, not BaseAdapter's, and getItemCount is overridden
         * to match it.
         */
        private List<CarPassingSearchModel.DatasDTO> mData;

        public CarPassingListAdapter(Context context, List<CarPassingSearchModel.DatasDTO> data) {
            super(context);
            mData = data;
        }

        @Override
        public CarPassingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_carpassing_list, parent, false);
            return new CarPassingHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CarPassingHolder holder, final int position) {
            final CarPassingSearchModel.DatasDTO item = mData.get(position);
            holder.tv_info1.setText("登记人    " + item.getRegistrant() + "    " + item.getPhone());
            // Example: totals 12 and overspeed 3 give "总记录    12次            超速3次". The span
            // starts two characters after the last "超速", which is its length, so only "3次" to the
            // end is purple.
            String str = "总记录    " + item.getTotalRecords() + "次            超速" + item.getOverspeedRecords() + "次";
            SpannableString spanStr = new SpannableString(str);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#A78FFD")), str.lastIndexOf("超速") + 2, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            holder.tv_info2.setText(spanStr);
            holder.tv_title.setText(item.getLicensePlateNumber());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The vehicle tapped is the one at the position captured when this row was
                    // bound.
                    startActivity(new Intent(CarPassingLogListActivity.this, CarPassingDetailActivity.class).putExtra("item", mData.get(position)));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class CarPassingHolder extends RecyclerView.ViewHolder {
            TextView tv_info1, tv_info2, tv_title;

            public CarPassingHolder(View itemView) {
                super(itemView);
                tv_info1 = itemView.findViewById(R.id.tv_userinfo_1);
                tv_info2 = itemView.findViewById(R.id.tv_userinfo_2);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
