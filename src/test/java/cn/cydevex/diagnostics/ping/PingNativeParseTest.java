/*
 * Feeds canned ping output to the private parser PingNative.parsePingResult. Each test checks the
 * reachability, message, round-trip times and loss rate that the parser sets.
 */
package cn.cydevex.diagnostics.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/** The reply of the system ping command, parsed the way PingNative.ping hands it over. */
public class PingNativeParseTest {

    /**
     * Reflection opens the private static method. invoke gets a null target because the method is
     * static, and the returned PingResult is the parsed one.
     */
    private static PingResult parse(String reply) throws Exception {
        Method m = PingNative.class.getDeclaredMethod("parsePingResult", PingResult.class, String.class);
        m.setAccessible(true);
        return (PingResult) m.invoke(null, new PingResult(), reply);
    }

    @Test
    public void fullReplyGivesTimesAndNoLoss() throws Exception {
        PingResult r = parse("PING 10.0.0.1 (10.0.0.1) 56(84) bytes of data.\n"
                + "64 bytes from 10.0.0.1: icmp_seq=1 ttl=64 time=10.1 ms\n\n"
                + "--- 10.0.0.1 ping statistics ---\n"
                + "3 packets transmitted, 3 received, 0% packet loss, time 2003ms\n"
                + "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms\n");

        assertTrue(r.reachable);
        assertNull(r.errorMessage);
        // The rtt line's min/avg/max/mdev values land in min, avg, max and ddev.
        assertEquals(10.1f, r.min, 0.001f);
        assertEquals(12.3f, r.avg, 0.001f);
        assertEquals(15.0f, r.max, 0.001f);
        assertEquals(1.2f, r.ddev, 0.001f);
        assertEquals(0f, r.lostRate, 0.001f);
    }

    @Test
    public void partialLossWithPipeNoteIsReachableWithMessage() throws Exception {
        // Only the summary lines are given here, and the rtt line ends with a pipe note after the
        // times.
        PingResult r = parse("3 packets transmitted, 2 received, 33% packet loss, time 2002ms\n"
                + "rtt min/avg/max/mdev = 9.5/11.0/12.5/1.5 ms, pipe 2\n");

        assertTrue(r.reachable);
        assertEquals("partial packet loss", r.errorMessage);
        assertEquals(33f, r.lostRate, 0.001f);
        // The trailing pipe note does not spoil the max of 12.5.
        assertEquals(12.5f, r.max, 0.001f);
    }

    @Test
    public void unknownHostIsNotReachable() throws Exception {
        PingResult r = parse("ping: unknown host nowhere.invalid\n");

        assertFalse(r.reachable);
        assertEquals("unknown host", r.errorMessage);
        // An unknown host counts as total loss, giving a lostRate of 100.
        assertEquals(100f, r.lostRate, 0.001f);
    }
}
