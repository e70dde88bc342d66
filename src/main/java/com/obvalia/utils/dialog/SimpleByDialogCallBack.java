/*
 * An implementation of BYDialogCallBack that declares no members of its own.
 */
package com.obvalia.utils.dialog;

public class SimpleByDialogCallBack implements BYDialogCallBack {
}
