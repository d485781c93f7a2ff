/*
 * Shows one news item: startActivity puts the id in the intent, getBundleExtras reads it back into
 * newsId, and initViewsAndEvents fetches the detail through ApiNews behind a loading dialog, then
 * fills the title, the author and time line and the HTML content, or shows the failure message.
 */
package com.lorbera.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.R;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.news.api.ApiNews;
import com.lorbera.news.model.NewsModel;

/**
 * 资讯详情: the news item of extra "newsId", read from the server.
 */
public class NewsDetailActivcity extends BaseActivity {

    private String newsId;

    public static void startActivity(Context context, String newsId) {
        Intent intent = new Intent(context, NewsDetailActivcity.class);
        intent.putExtra("newsId", newsId);
        // A context that is not an activity has no task of its own to start into, so the activity
        // is started in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        newsId = extras.getString("newsId");
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.news_detail, true);
        // The dialog stays open until one of the two callbacks closes it, whichever way the
        // request ends.
        mDialog.showLoadingDialog();
        ApiNews.getHeadlineDetail(mContext, newsId, new ApiBase.ResponseMoldel<NewsModel>() {
            @Override
            public void onSuccess(NewsModel news) {
                mDialog.closeDialog();
                ((TextView) $(R.id.tv_title)).setText(news.getTitle());
                ((TextView) $(R.id.tv_info)).setText(news.getAuthor() + "  " + news.getPublishTime());
                ((TextView) $(R.id.tv_content)).setText(Html.fromHtml(news.getContent()));
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                // No title is passed, so the server's message is the dialog's only text.
                mDialog.showMsgDialog(null, msg);
            }
        });
    }
}
