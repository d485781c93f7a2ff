/*
 * Builds a two-level picker over the recorded footage of the camera in mVideo and plays whichever
 * range the user taps. loadVideo wires both grids and the date tabs first. It then fetches the day
 * periods and, only after that succeeds, the per-minute slots, so mDates and mMinutes are set
 * together and tabs appear only once both lists are in. Selecting a tab fills the first grid with
 * that day's periods and empties the second. Tapping a period filters mMinutes into the second
 * grid through minutesOf and starts playback, and tapping a minute plays just that slot; every
 * request failure goes through failed.
 */
package com.hk.syrovel.ui.activity.lookme.past;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.hk.syrovel.R;
import com.hk.syrovel.api.ApiLookme;
import com.hk.syrovel.model.BackLookmeDataModel;
import com.hk.syrovel.model.BackLookmeDetailModel;
import com.hk.syrovel.ui.activity.lookme.detail.BaseNewLookmeDetailActivity;
import com.hk.syrovel.ui.adapter.BackLookFirAdapter;
import com.hk.syrovel.ui.adapter.BackLookSecAdapter;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.widgets.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 回看: a camera's recordings. The days with footage are tabs; a day shows its periods
 * (getLookingBackDate), a period its minutes (getLookingBackMinute), and a tap on either plays that
 * range (getLookingBack), watched and billed as a live view is.
 */
public class NormalPastActivity extends BaseNewLookmeDetailActivity {

    private BackLookFirAdapter firAdapter;
    private BackLookSecAdapter secAdapter;
    /**
     * Days with their period lists, one per tab in the same order, so a tab's position indexes
     * straight into this list.
     */
    private List<BackLookmeDataModel> mDates;
    /**
     * Days with their per-minute slots, assigned together with mDates once both requests succeed;
     * only minutesOf reads it.
     */
    private List<BackLookmeDataModel> mMinutes;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_normal_past;
    }

    @Override
    protected void loadVideo() {
        firAdapter = new BackLookFirAdapter(mContext);
        // Starts empty; periods arrive only when a date tab is selected.
        firAdapter.setBackList(new ArrayList<BackLookmeDetailModel>());
        firAdapter.setOnFirAdapterListener(new BackLookFirAdapter.onFirAdapterListener() {
            @Override
            public void onBackLookListener(int position) {
                BackLookmeDetailModel period = firAdapter.getBackList().get(position);
                // The second grid is refilled before the playback request, so it shows the
                // period's minutes even if playback then fails.
                secAdapter.setBackList(minutesOf(period));
                playRange(period);
            }
        });
        secAdapter = new BackLookSecAdapter(mContext);
        secAdapter.setBackList(new ArrayList<BackLookmeDetailModel>());
        secAdapter.setOnSecAdapterListener(new BackLookSecAdapter.onSecAdapterListener() {
            @Override
            public void onBackLookListener(int position) {
                playRange(secAdapter.getBackList().get(position));
            }
        });
        RecyclerView ry_fir = $(R.id.ry_fir);
        ry_fir.setLayoutManager(new GridLayoutManager(mContext, 3));
        ry_fir.setAdapter(firAdapter);
        RecyclerView ry_sec = $(R.id.ry_sec);
        ry_sec.setLayoutManager(new GridLayoutManager(mContext, 3));
        ry_sec.setAdapter(secAdapter);
        // Final so the nested success callback can add one tab per day to it.
        final TabLayout tab_date = $(R.id.tab_date);
        tab_date.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                firAdapter.setBackList(mDates.get(tab.getPosition()).getTimeList());
                // Minutes of another day's period would no longer match, so the second grid stays
                // empty until a period is tapped.
                secAdapter.setBackList(new ArrayList<BackLookmeDetailModel>());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mDialog.showLoadingDialog();
        ApiLookme.getLookingBackDate(mContext, new ApiBase.ResponseMoldel<List<BackLookmeDataModel>>() {
            @Override
            public void onSuccess(final List<BackLookmeDataModel> dates) {
                // Chained inside the first success so both lists exist before any tab is added; a
                // failure of either request leaves the picker with no tabs.
                ApiLookme.getLookingBackMinute(mContext, new ApiBase.ResponseMoldel<List<BackLookmeDataModel>>() {
                    @Override
                    public void onSuccess(List<BackLookmeDataModel> minutes) {
                        mDialog.closeDialog();
                        mMinutes = minutes;
                        mDates = dates;
                        for (BackLookmeDataModel date : dates) {
                            tab_date.addTab(tab_date.newTab().setText(date.getDate()));
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        failed(msg);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                failed(msg);
            }
        });
    }

    /**
     * The minutes of the period's day that lie within it.
     */
    private List<BackLookmeDetailModel> minutesOf(BackLookmeDetailModel period) {
        List<BackLookmeDetailModel> inside = new ArrayList<>();
        // A day is searched only when the period's start string begins with that day's date
        // string; other days are skipped whole.
        for (BackLookmeDataModel day : mMinutes) {
            if (!period.getStartTime().startsWith(day.getDate())) {
                continue;
            }
            // A minute is kept when it starts no earlier and ends no later than the period, by
            // string comparison. For example, a period from 08:00 to 08:30 keeps 08:29–08:30 but
            // not 08:29–08:31. String order matches time order only when both sides use the same
            // zero-padded format.
            for (BackLookmeDetailModel minute : day.getTimeList()) {
                if (minute.getStartTime().compareTo(period.getStartTime()) >= 0 && minute.getEndTime().compareTo(period.getEndTime()) <= 0) {
                    inside.add(minute);
                }
            }
        }
        return inside;
    }

    /**
     * Asks the server for a playback address from the camera's serial number and the range's start
     * and end, then hands the address to watchVideo; the loading dialog stays up until the reply.
     */
    private void playRange(BackLookmeDetailModel range) {
        mDialog.showLoadingDialog();
        ApiLookme.getLookingBack(mContext, mVideo.getSerialNumber(), range.getStartTime(), range.getEndTime(), new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String url) {
                mDialog.closeDialog();
                watchVideo(url);
            }

            @Override
            public void onFailure(int code, String msg) {
                failed(msg);
            }
        });
    }

    /**
     * Shared failure path: the loading dialog is closed before the message dialog opens with the
     * server's text.
     */
    private void failed(String msg) {
        mDialog.closeDialog();
        mDialog.showMsgDialog(null, msg);
    }

    /**
     * A recording that played to its end ends the watch.
     */
    @Override
    protected void onPlayEnd() {
        endWatch();
    }
}
