/*
 * Shows a caller-supplied list as rows in an Android list widget, one line of text per item.
 * getCount, getItem and getView all read the caller's list directly. getView inflates a row only
 * when no row is handed back for reuse, and it stores the row's text view in a holder kept as the
 * view's tag.
 */
package com.obvalia.wallet.salary.bank.dapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.wallet.R;

import java.util.ArrayList;

public class CertificateAdapter extends BaseAdapter {

    /**
     * Raw list that is read in place; each element must be a CharSequence, because getView casts
     * it for display.
     */
    private ArrayList certificateList;
    private Context context;

    public CertificateAdapter(Context context, ArrayList certificateList) {
        this.certificateList = certificateList;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (certificateList == null) {
            return 0;
        }
        return certificateList.size();
    }

    @Override
    public Object getItem(int i) {
        return certificateList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        // A null view means there is no row to recycle. Otherwise the tag set below holds the
        // cached holder, so findViewById runs only when a row is first inflated.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_certificate, null);
            vh.setTextView((TextView) view.findViewById(R.id.tv_certificate));

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        vh.getTextView().setText((CharSequence) certificateList.get(i));
        return view;
    }

    private static class ViewHolder{
        private TextView textView;

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }
}
