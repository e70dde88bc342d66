/*
 * Runs the manager's cached-data load, then its network splash request.
 */
package cn.cydevex.splash;

class SplashManager$1 implements Runnable {
    SplashManager manager;

    @Override
    public void run() {
        manager.loadLocalData();
        manager.requestSplash();
    }
}
