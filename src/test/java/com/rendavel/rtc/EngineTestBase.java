/*
 * Gives each engine test a server, started before the test and stopped after it, plus a StartHost.
 * Engine callbacks are recorded as strings in three lists, and a counter tracks microphone reads.
 * Subclasses call listenToMicrophone before initializing an engine, then poll with runUntil for
 * entries such as "join ok" or "peer 2002".
 */
package com.rendavel.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvalia.log.Param;
import com.rendavel.rtc.callback.RtcCallback;
import com.rendavel.rtc.rtc.RTCEngine;
import com.rendavel.rtc.rtc.RTCEventHandler;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.StartHost;
import standin.apiserver.ApiServer;

/**
 * What the engine tests share: the API server stand-in, running the app until a condition holds, the records of the
 * engine's callbacks, events and reports, and the microphone on Robolectric's AudioRecord shadow.
 */
public abstract class EngineTestBase {
    /**
     * These are the student's user id, the teacher's peer id and the room shared by both engine
     * tests.
     */
    protected static final long STUDENT = 1001L;
    protected static final long TEACHER = 2002L;
    protected static final long ROOM = 5005L;

    private ApiServer server;
    protected final StartHost host = new StartHost();
    /**
     * CopyOnWriteArrayList lets the test thread iterate (contains, toString, stream) while
     * callbacks add entries from other threads.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    protected final List<String> results = new CopyOnWriteArrayList<>();
    protected final List<String> reports = new CopyOnWriteArrayList<>();
    /**
     * The counter is atomic because AudioRecord reads happen off the test thread.
     */
    protected final AtomicInteger microphoneReads = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The result of waitUntil is ignored. The condition is checked once more, so the result is
     * true only if it holds at the end of the wait.
     */
    protected boolean runUntil(BooleanSupplier done) {
        host.waitUntil(10000, done);
        return done.getAsBoolean();
    }

    protected RtcCallback result(String name) {
        return new RtcCallback() {
            @Override
            public void onSuccess(Param param) {
                results.add(name + " ok");
            }

            @Override
            public void onError(String domain, String message, int code) {
                // With code -1 and message "leave room at wrong state", a callback named "again"
                // records "again -1 leave room at wrong state".
                results.add(name + " " + code + " " + message);
            }
        };
    }

    /** The microphone on Robolectric's AudioRecord shadow, read in real time. */
    protected void listenToMicrophone() {
        // The source is set on the shadow globally, so it must be in place before the engine
        // starts capturing.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                microphoneReads.incrementAndGet();
                try {
                    // The 20 ms sleep paces reads to about 50 a second, so the count keeps rising
                    // only while capture runs.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Returning sizeInBytes reports a full buffer without writing into it.
                return sizeInBytes;
            }
        });
    }

    /** Muting the local audio stops reading the microphone; unmuting reads it again. */
    protected void assertMutingStopsTheMicrophone(RTCEngine engine) throws InterruptedException {
        // Passing false here is what stops the reads, and passing true below resumes them.
        assertEquals(0, engine.muteLocalAudio(false));
        int reads = microphoneReads.get();
        // 300 ms would allow about 15 reads at 20 ms each, yet the count must stay put.
        Thread.sleep(300);
        assertEquals(reads, microphoneReads.get());
        assertEquals(0, engine.muteLocalAudio(true));
        assertTrue(runUntil(() -> microphoneReads.get() > reads));
    }

    /**
     * The class is non-static so it appends to the enclosing test's events. Quality, stats and
     * mixing callbacks record nothing.
     */
    public class Recorder implements RTCEventHandler {
        @Override public void onJoinRoom() { events.add("joined"); }
        @Override public void onPeerEnter(long peerId) { events.add("peer " + peerId); }
        @Override public void onLeaveRoom() { events.add("left"); }
        @Override public void onAudioQuality(long uid, int quality, short delay, short lost) {}
        @Override public void onNetworkQuality(long uid, long roomId, int upStream, int downStream) {}
        @Override public void onError(boolean isFatal, int errorCode, String errorMsg) { events.add("error " + errorCode); }
        @Override public void onFirstLocalVideoFrame(int width, int height) { events.add("first frame " + width + "x" + height); }
        @Override public void onAudioMixingFinished() {}
        @Override public void onRemoteVideoStarted(long peerId, int width, int height) {}
        @Override public void onVideoSizeChanged(long uid, int width, int height) {}
        @Override public void onRemoteVideoStats(long uid, int delay, int lost, int receivedBitrate) {}
        @Override public void onLocalVideoStats(int sentBitrate, int sentFrameRate) {}
    }
}
