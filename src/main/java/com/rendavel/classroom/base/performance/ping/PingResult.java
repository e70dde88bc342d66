package com.rendavel.classroom.base.performance.ping;

import org.json.JSONObject;

/**
 * ping的测试结果
 * <p>
 * Short test
 * <p>
 * PING  172.16.2.17 (172.16.2.17) 56(84) bytes of data. 64 bytes from
 * 172.16.2.17: icmp_req=1 ttl=63 time=11.6 ms --- 172.16.2.17 ping statistics
 * --- 1 packets transmitted, 1 received, 0% packet loss, time 0ms rtt
 * min/avg/max/mdev = 11.653/11.653/11.653/0.000 ms, pipe 3, ipg/ewma 29.198/11.653 ms
 * <p>
 * Long test
 * <p>
 * PING  172.16.2.17 (172.16.2.17) 56(84) bytes of data. 64 bytes from
 * 172.16.2.17: icmp_req=1 ttl=63 time=11.1 ms 64 bytes from 172.16.2.17:
 * icmp_req=2 ttl=63 time=10.7 ms 64 bytes from 172.16.2.17: icmp_req=3 ttl=63
 * time=11.2 ms --- 172.16.2.17 ping statistics --- 3 packets transmitted, 3
 * received, 0% packet loss, time 2002ms rtt min/avg/max/mdev =
 * 10.764/11.035/11.208/0.217 ms
 * <p>
 * In case of failure
 * <p>
 * sudo ping 255.255.255.255.255.255 ping:
 * www.google.com.au: No address associated with hostname
 * <p>
 * sudo ping 127.0.0.5 PING 127.0.0.5 (127.0.0.5) 56(84)
 * bytes of data. --- 127.0.0.5 ping statistics --- 20 packets transmitted, 0
 * received, 100% packet loss, time 19000ms
 * <p>
 * /etc/init.d/network stop
 * ping 172.16.2.50 connect: Network is unreachable
 *
 */
public class PingResult {

	/**
	 * Ping sets this to the host exactly as it was passed in, not the resolved address.
	 */
	public String address;

	/** Failure code **/
	public int errorCode;

	/** Failure message **/
	public String errorMessage;

	/** The min time for a packet to be sent and come back **/
    public Float minTime = 0f;

	/** The average time for a packet to be sent and come back **/
    public Float avgTime = 0f;

	/** The max time for a packet to be sent and come back **/
    public Float maxTime = 0f;

	/**
	 * The mdev value from ping's rtt line, in ms.
	 */
	public Float ddev = 0f;

    /**
     * Percent, 0 to 100. It stays 0 on a non-zero exit code and in the isReachable fallback, even
     * when the host is unreachable.
     */
    public Float lostRate = 0f;

    /**
     * True only when ping's rtt line was parsed or isReachable returned true.
     */
    public boolean reachable;

    /** The full string from the ping test **/
    public String fullString;

    /**
     * Serialises every field to JSON. The key for reachable is "isReachable". With org.json, a
     * null value such as fullString removes its key.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        // Errors are swallowed so toString never throws, and keys put before an error are kept.
        try {
            jsonObject.put("min", minTime);
            jsonObject.put("avg", avgTime);
            jsonObject.put("max", maxTime);
            jsonObject.put("ddev", ddev);
            jsonObject.put("lostRate", lostRate);
            jsonObject.put("isReachable", reachable);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMessage", errorMessage);
            jsonObject.put("fullString", fullString);
            jsonObject.put("address", address);
        } catch (Throwable e) {
        }

        return jsonObject.toString();
    }
}
