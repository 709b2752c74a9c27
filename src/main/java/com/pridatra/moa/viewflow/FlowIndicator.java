package com.pridatra.moa.viewflow;

/**
 * Interface for all the indicators, to be usable as indicator
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Receives the flow's new and previous scroll offsets, horizontal then vertical.
     */
    void onScrolled(int h, int v, int oldh, int oldv);

    void setViewFlow(ViewFlow view);

}
