package com.obvalia.autotracker.visual.model;

import com.obvalia.log.model.SpmInfo;

/**
 * A view as the element-show report sees it: its spm, and whether it was reported already.
 */
public class ViewNode {
    public SpmInfo spmInfo;
    public boolean hasReport;

    public ViewNode(SpmInfo spmInfo) {
        this.spmInfo = spmInfo;
    }
}
