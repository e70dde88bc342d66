/*
 * Computes pixel sizes for the recommendation list from the screen width, where two items share
 * the width left after both outer margins and one gap. For example, with 20dp as 60px on a 1080px
 * screen, rawItemWidth is (1080 - 120 - 120) / 2 = 420 and itemWidth is 324.
 */
package cn.obvalia.videoalbum;

import com.obvalia.baselogic.base.BaseApp;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class VideoRecommendSize {
    int betweenEdge;
    int edgeMargin;
    int textMargin;
    int bottomMargin;
    int itemGap;
    int rawItemWidth;
    int itemWidth;

    public VideoRecommendSize() {
        betweenEdge = 1;
        edgeMargin = AutoSizeUtils.dp2px(BaseApp.getApplication(), 20);
        textMargin = AutoSizeUtils.dp2px(BaseApp.getApplication(), 24);
        bottomMargin = AutoSizeUtils.dp2px(BaseApp.getApplication(), 26);
        itemGap = edgeMargin * 2;
        rawItemWidth = (AutoSizeConfig.getInstance().getScreenWidth() - betweenEdge * itemGap - edgeMargin * 2) / 2;
        // scaled by the fixed aspect ratio of a cover
        itemWidth = (int)(rawItemWidth / 1.2936507f);
    }
}
