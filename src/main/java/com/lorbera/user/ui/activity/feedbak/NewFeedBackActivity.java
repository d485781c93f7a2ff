package com.lorbera.user.ui.activity.feedbak;

import com.lorbera.user.ui.activity.FeedBackActivity;

/**
 * The user centre's feedback entry: the same form as FeedBackActivity.
 */
public class NewFeedBackActivity extends FeedBackActivity {
}
