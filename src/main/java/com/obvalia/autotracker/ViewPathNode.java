/*
 * Identifies a view by where it sits in the hierarchy. collectParents gathers the view and its
 * View ancestors in order, from the view up to the topmost one. fillFromContext then walks that
 * chain from the top down, building a path of name-plus-index segments that leaves out the view
 * itself, and sets pathHash to its MD5 hex. nodeName is set to the view's class name followed by
 * the last five characters of the index chain. All of this happens only when the context resolves
 * to an Activity. Otherwise the fields keep their empty defaults and productType stays 0.
 */
package com.obvalia.autotracker;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obvalia.autotracker.common.ViewTool;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ViewPathNode {
    public String activityName = "";
    public String pathHash = "";
    public String nodeName = "";
    public String productVersion = "";
    public int productType;

    private List viewChain = new ArrayList();

    public ViewPathNode(View node) {
        if (node != null) {
            collectParents(node);
        }
        fillFromContext(node.getContext());
    }

    private void fillFromContext(Context context) {
        Activity activity = ViewTool.getActivity(context);
        if (activity != null) {
            productType = AppProduct.getProductType();
            activityName = ViewTool.getClassName(activity.getClass());
            int viewSize = viewChain.size();
            if (viewSize == 0) {
                return;
            }
            StringBuilder pathBuilder = new StringBuilder();
            StringBuilder idBuilder = new StringBuilder();
            String rootName = "";
            // Walks from the topmost ancestor down to the view itself at position 0. A view with
            // no ViewGroup parent gets index -1 and is skipped.
            for (int i = viewChain.size() - 1; i >= 0; i--) {
                View view = (View) viewChain.get(i);
                String name = ViewTool.getClassName(view.getClass());
                if (i == 0) {
                    rootName = name;
                }

                int index = indexInParent(view);
                if (index != -1) {
                    if (i != 0) {
                        pathBuilder.append(pathBuilder.length() == 0 ? "" : "-").append(name).append(index);
                    }
                    idBuilder.append(idBuilder.length() == 0 ? "" : "-").append(index);


                }
            }
            this.pathHash = md5Hex(pathBuilder.toString());
            // Example: indices 0, 3, 1, 12 and 4 give "0-3-1-12-4", and its last five characters,
            // "-12-4", go inside the parentheses.
            this.nodeName = rootName + "(" + idBuilder.substring(Math.max(0, idBuilder.length() - 5)) + ")";
            this.productVersion = AppProduct.getProductVersion();

        }
    }

    /**
     * Recursive, so position 0 is the starting view and the last entry is the highest ancestor
     * that is a View.
     */
    private void collectParents(View node) {
        viewChain.add(node);
        ViewParent parent = node.getParent();
        if (parent instanceof View) {
            collectParents((View) parent);
        }
    }

    /**
     * BigInteger drops leading zero bytes, so the hex is left-padded to 32 digits. Without MD5 it
     * falls back to the first 24 characters of the path's Base64 encoding.
     */
    private String md5Hex(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] bytes = digest.digest(path.getBytes());
            String result = (new BigInteger(1, bytes)).toString(16);

            while (result.length() < 32) {
                result = "0" + result;
            }

            return result;
        } catch (NoSuchAlgorithmException e) {
            return Base64.encodeToString(path.getBytes(), 0).substring(0, 24);
        }
    }

    /**
     * Compares by identity over the parent's children, and returns -1 when the parent is not a
     * ViewGroup or does not hold the view.
     */
    private int indexInParent(View node) {
        ViewParent parent = node.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup groupParent = (ViewGroup) parent;
            for (int i = 0; i < groupParent.getChildCount(); ++i) {
                if (node == groupParent.getChildAt(i)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
