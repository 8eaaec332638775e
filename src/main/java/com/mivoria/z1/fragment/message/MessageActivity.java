package com.mivoria.z1.fragment.message;

import com.mivoria.z1.mine.feedback.FeedBackActivity;

/**
 * 意见箱: the feedback screen, which the same row (rl_person_iv_person_feed_back) opens as
 * FeedBackActivity from PersonalActivity.
 */
public class MessageActivity extends FeedBackActivity {
}
