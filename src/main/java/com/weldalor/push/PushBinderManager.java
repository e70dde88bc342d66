/*
 * Singleton relay that vendor push code calls with new tokens and that forwards each one to a
 * single IPushBinder installed through setBinder.
 */
package com.weldalor.push;

import android.util.Log;

public class PushBinderManager implements IPushBinder{

    private IPushBinder binder;

    private static final PushBinderManager INSTANCE=new PushBinderManager();

    private PushBinderManager(){

    }

    public static PushBinderManager getInstance(){
        return INSTANCE;
    }

    @Override
    public void deliverToken(String token) {
        if (binder == null) {
            Log.e("PushBinderManager", "PushBinderManager must to init this binder impl!!");
            return;
        }
        binder.deliverToken(token);
    }


    public void setBinder(IPushBinder binder){
        this.binder=binder;
    }
}
