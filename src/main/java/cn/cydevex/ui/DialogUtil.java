/*
 * Holder for a nested interface, DialogFactory, which declares no methods.
 */
package cn.cydevex.ui;

public class DialogUtil {
    public interface DialogFactory {


    }

}
