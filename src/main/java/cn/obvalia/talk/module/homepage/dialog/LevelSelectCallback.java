package cn.obvalia.talk.module.homepage.dialog;

import androidx.annotation.NonNull;

import cn.obvalia.talk.module.homepage.model.ConsumptionLevel;

/**
 * Told by the consumption level list when a row is tapped (ConsumptionLevelSelectDlg.LevelDescAdapter).
 */
public interface LevelSelectCallback {
    void onLevelPicked(@NonNull ConsumptionLevel consumptionLevel);
}
