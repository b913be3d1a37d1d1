/*
 * Stand-in for the AR SDK's session listener (see README).
 */
package com.netease.insightar.callback;

import com.netease.insightar.ar.InsightARAnchorData;
import com.netease.insightar.ar.InsightARResult;

public interface OnInsightARCallback {
    void onTracking(InsightARResult result);

    void onAnchorAdded(InsightARAnchorData anchor);

    void onAnchorUpdated(InsightARAnchorData anchor);

    void onAnchorRemoved(InsightARAnchorData anchor);

    void onARError(int errorCode, String errorMessage);
}
