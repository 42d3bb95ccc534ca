/*
 * Records fired play_percentage entries by list index rather than by rate. Each URL is therefore
 * sent once, even when two entries share a rate. The task assumes view.mediaPlayer is set whenever
 * it runs.
 */
package com.obraren.sceneadsdk.vloveplaycore.views;

import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.net.Reporter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 视频进度上报：播放进度达到 play_percentage 的比例时上报该地址一次，每秒检查一次，直到全部上报
 */
class ProgressReporter implements Runnable {
    final VLovePlayAdView view;
    private final Set<Integer> reported = new HashSet<>();

    ProgressReporter(VLovePlayAdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        int duration = view.mediaPlayer.getDuration();
        // Progress is the rounded percent played. For example, 4000 ms of 8000 ms gives 50, which
        // fires every unfired entry with rate 50 or less. An unknown or zero duration counts as 0,
        // so only entries with rate 0 fire.
        int progress = duration > 0 ? Math.round(view.mediaPlayer.getCurrentPosition() * 100f / duration) : 0;
        List<VLovePlayerAdResponse.PlayPercentage> percentages = view.playPercentageList;
        for (int i = 0; i < percentages.size(); i++) {
            if (progress >= percentages.get(i).getRate() && reported.add(i)) {
                Reporter.reportCommon(percentages.get(i).getUrl(), view.reportType, view.adResponse.getData().getAppend_params());
            }
        }
        // Stops rescheduling once every entry has fired. An empty list stops after the first run.
        if (reported.size() < percentages.size()) {
            view.postDelayed(this, 1000);
        }
    }
}
