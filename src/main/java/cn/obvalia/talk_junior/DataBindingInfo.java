/*
 * Empty class marked with BindingBuildInfo for the data binding library.
 */
package cn.obvalia.talk_junior;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
    public DataBindingInfo() {
    }
}
