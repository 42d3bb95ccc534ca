/*
 * Receives the installed-app list, shuffles it and may trim it, schedules header counter updates
 * evenly over the time left until delayTime, fills the adapter, and then shows the list layout
 * when that time is reached.
 */
package com.obraren.xmoss.ui.activity;

import com.net.core.clb;
import com.obraren.xmoss.bean.InstallAppBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

class XmossLockScreenMemoryCleanActivity$5 implements clb<ArrayList<InstallAppBean>> {
    final /* synthetic */ XmossLockScreenMemoryCleanActivity activity;
    /**
     * An absolute time in milliseconds, since it is compared against System.currentTimeMillis().
     */
    final /* synthetic */ long delayTime;

    XmossLockScreenMemoryCleanActivity$5(XmossLockScreenMemoryCleanActivity activity, long delayTime) {
        this.activity = activity;
        this.delayTime = delayTime;
    }

    @Override
    public void accept(ArrayList<InstallAppBean> appList)
            throws Exception {
        // Returns early if the header view is gone, so nothing is updated.
        if (this.activity.mCleanHeaderView == null) {
            return;
        }

        Collections.shuffle(appList);
        // Long lists are cut down to a random 6 to 13 entries
        if (appList.size() > 15) {
            // nextInt(8) yields 0 to 7, so 6 to 13 entries are kept.
            appList = new ArrayList<>(appList.subList(0, new Random().nextInt(8) + 6));
        }
        long remainingTime = this.delayTime - System.currentTimeMillis();
        long stepTime = 0;
        // An empty list leaves stepTime at 0, which avoids dividing by zero.
        if (appList.size() > 0) {
            // For example, 3000 ms left and 6 apps gives steps of 500 ms.
            stepTime = remainingTime / appList.size();
        }

        for (int index = 0; index < appList.size(); ++index) {
            // Entry i is given offset stepTime*(i+1), so the last entry's offset equals
            // remainingTime.
            this.activity.mCleanHeaderView.updateNumber(appList.get(index).getSize(), stepTime * (index + 1));
        }

        this.activity.mCleanAppAdapter.updateList(appList, true);
        // The deadline has already passed, so the list is shown at once.
        if (remainingTime < 0L) {
            this.activity.showListLayout();
        } else {
            this.activity.mCleanHeaderView.postDelayed(() -> this.activity.showListLayout(), remainingTime);

        }

    }
}
