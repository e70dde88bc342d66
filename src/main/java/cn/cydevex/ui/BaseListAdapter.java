/*
 * Adapts a BaseList to Android's BaseAdapter. getCount and getItem read the list on each call, and
 * subclasses build each row through getItemView. The constructor registers the adapter with the
 * list, so each list update runs notifyDataSetChanged and then reaches every listener added with
 * addUpdateListener. Row views that implement Clearable are collected as getView returns them.
 * clear() clears those views, forgets them and unregisters the adapter from the list.
 */
package cn.cydevex.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvalia.network.data.list.BaseList;

import java.util.HashSet;

public abstract class BaseListAdapter<T> extends BaseAdapter implements BaseList.OnListUpdateListener, Clearable {

    public Context context;
    /**
     * Stored by setQuery for subclasses; nothing in this class reads either value.
     */
    protected String prefixKey = ""; //前缀key
    protected String prefixValue = "";
    protected BaseList list;
    /**
     * A recycled row view that getView returns again is kept here only once, since the set ignores
     * duplicates.
     */
    private final HashSet clearables = new HashSet();
    private final HashSet updateListeners = new HashSet();

    private void notifyUpdateListeners() {
        for (Object listener : updateListeners) {
            ((BaseList.OnListUpdateListener) listener).onListUpdate();
        }
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    public BaseListAdapter(Context context, BaseList list) {
        this.context = context;
        this.list = list;
        this.list.registerOnListUpdateListener(this);
    }

    public void addUpdateListener(BaseList.OnListUpdateListener listener) {
        updateListeners.add(listener);
    }

    @Override
    public void clear() {
        for (Object clearable : clearables) {
            ((Clearable) clearable).clear();
        }
        clearables.clear();
        list.unregisterOnListUpdateListener(this);
    }

    public void setQuery(String prefixKey, String prefixValue) {
        this.prefixKey = prefixKey;
        this.prefixValue = prefixValue;
    }

    public void removeUpdateListener(BaseList.OnListUpdateListener listener) {
        updateListeners.remove(listener);
    }

    @Override
    public int getCount() {
        return list.itemCount();
    }

    @Override
    public Object getItem(int position) {
        return list.itemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = getItemView(position, convertView, parent);
        if (v instanceof Clearable) {
            clearables.add(v);
        }
        return v;
    }

    @Override
    public void onListUpdate() {
        // The adapter's own views are refreshed before outside listeners hear of the update.
        notifyDataSetChanged();
        notifyUpdateListeners();
    }
}
