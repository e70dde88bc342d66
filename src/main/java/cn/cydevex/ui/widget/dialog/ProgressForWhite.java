/*
 * Subclass of BaseProgressDialogView that adds no members of its own.
 */
package cn.cydevex.ui.widget.dialog;

public class ProgressForWhite extends BaseProgressDialogView {
}
