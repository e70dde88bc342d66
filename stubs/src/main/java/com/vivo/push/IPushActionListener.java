// Stand-in for the vivo push SDK (com.vivo.push), not served by any registry: only the members this app calls.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
