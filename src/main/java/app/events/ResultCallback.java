/*
 * A single-method callback that receives a reward when a result is ready.
 */
package app.events;

import loyalty.reward.Reward;

public interface ResultCallback {
    void onResult(Reward reward);
}
