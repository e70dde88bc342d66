package cn.cydevex.util.statistics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 所支持的统计类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface StatisticsType {
}
