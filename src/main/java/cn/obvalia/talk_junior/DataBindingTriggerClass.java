package cn.obvalia.talk_junior;

import androidx.databinding.BindingBuildInfo;

/**
 * A tag class that serves as a trigger for AndroidX Data Binding.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
