package stub;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the rewarded video ad that unlocks a paid speaker. No ad network is reached here:
 * no ad plays, so it never rewards.
 */
public class RewardAd {

    // Runs onReward only when an ad was watched to its end, which never happens here.
    public void show(Activity activity, Runnable onReward) {
        Toast.makeText(activity, "暂无广告", Toast.LENGTH_SHORT).show();
    }
}
