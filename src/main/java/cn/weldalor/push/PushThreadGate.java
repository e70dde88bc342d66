/*
 * Keeps the running and stopped flags behind one monitor; pause and resume toggle running, stop is
 * final because resume refuses afterwards, and every change wakes threads blocked in
 * awaitRunnable.
 */
package cn.weldalor.push;

final class PushThreadGate {

    private boolean running;
    private boolean stopped;

    synchronized boolean awaitRunnable() throws InterruptedException {
        while (!running && !stopped) {
            wait();
        }
        // True when running, false once stopped.
        return !stopped;
    }

    synchronized boolean resume() {
        if (stopped) {
            return false;
        }
        running = true;
        notifyAll();
        return true;
    }

    synchronized void pause() {
        running = false;
        notifyAll();
    }

    synchronized void stop() {
        stopped = true;
        running = false;
        notifyAll();
    }

    synchronized boolean isStopped() {
        return stopped;
    }

    synchronized boolean isRunning() {
        return running;
    }
}
