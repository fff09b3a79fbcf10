/*
 * Receives the outcome of loading top-up summaries: the list, an error or completion.
 */
package app.rewards.callback;

import app.loyalty.Summary;

import java.util.List;

public interface TopUpListener {
    void onLoaded(List<Summary> topUps);

    void onError(Throwable e);

    void onComplete();
}
