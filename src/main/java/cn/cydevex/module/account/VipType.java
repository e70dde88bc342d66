package cn.cydevex.module.account;

import androidx.annotation.IntRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * vip类型
 */
@Retention(RetentionPolicy.SOURCE)
@IntRange
public @interface VipType {
}
