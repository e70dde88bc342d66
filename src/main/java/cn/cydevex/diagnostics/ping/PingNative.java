/*
 * Runs the system ping, or ping6 for IPv6 addresses, as a child process built from PingOptions. It
 * waits for the process to exit and, only on exit code 0, reads its standard output and parses the
 * summary into a PingResult. Resolution failures and process errors propagate to the caller as
 * IOException or InterruptedException.
 */
package cn.cydevex.diagnostics.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

class PingNative {

    /**
     * The branches are tested in order, and the order matters. " 0% packet loss" (with the leading
     * space) must win before the generic "% packet loss", and "100%" must be caught before the
     * partial-loss branch parses statistics that may be absent.
     */
    private static PingResult parsePingResult (PingResult result, String pingOutcome) {

        String errorMessage = null;
        result.fullString = pingOutcome;

        if (pingOutcome.contains(" 0% packet loss")) {

            int start = pingOutcome.indexOf("/mdev = ");
            // The end is searched from start.
            int end = pingOutcome.indexOf(" ms", start);
            if (start == -1 || end == -1) {
                errorMessage = "error: " + pingOutcome;
            } else {
                result.reachable = true;
                // Skips the eight characters of "/mdev = ". For example, "rtt min/avg/max/mdev =
                // 10.1/12.3/15.0/1.2 ms" gives "10.1/12.3/15.0/1.2", which splits into min 10.1,
                // avg 12.3, max 15.0 and ddev 1.2.
                String stats = pingOutcome.substring(start + 8, end);
                String[] parts = stats.split("/");
                result.min = Float.parseFloat(parts[0]);
                result.avg = Float.parseFloat(parts[1]);
                result.max = Float.parseFloat(parts[2]);
                result.ddev = Float.parseFloat(parts[3]);
                // For "3 packets transmitted, 3 received, 0% packet loss", the text after
                // "received, " is cut at "% packet loss", leaving "0", which becomes lostRate 0.
                String[] lost = result.fullString.split("received, ");
                lost = lost[1].split("% packet loss");
                result.lostRate = Float.parseFloat(lost[0]);
            }
        } else if (pingOutcome.contains("100% packet loss")) {
            errorMessage = "100% packet loss";
            result.lostRate = 100f;
        } else if (pingOutcome.contains("% packet loss")) {

            int start = pingOutcome.indexOf("/mdev = ");
            int end = pingOutcome.indexOf(" ms", start);
            if (start == -1 || end == -1) {
                errorMessage = "error: " + pingOutcome;
                result.lostRate = 100f;
                result.reachable = false;
            } else {
                // With partial loss the host still counts as reachable, but errorMessage is set
                // and lostRate carries the parsed percentage.
                errorMessage = "partial packet loss";
                result.reachable = true;
                String stats = pingOutcome.substring(start + 8, end);
                String[] parts = stats.split("/");
                result.min = Float.parseFloat(parts[0]);
                result.avg = Float.parseFloat(parts[1]);
                result.max = Float.parseFloat(parts[2]);
                result.ddev = Float.parseFloat(parts[3]);
                String[] lost = result.fullString.split("received, ");
                lost = lost[1].split("% packet loss");
                result.lostRate = Float.parseFloat(lost[0]);
            }
        } else if (pingOutcome.contains("unknown host") || pingOutcome.contains("Unknown host")) {
            // Both capitalisations are matched because the wording differs between ping builds.
            errorMessage = "unknown host";
            result.lostRate = 100f;
        } else {
            errorMessage = "unknown error in parsePingResult";
            result.lostRate = 100f;
        }
        result.errorMessage = errorMessage;
        return result;
    }

    static PingResult ping(String address, PingOptions options) throws IOException, InterruptedException {
        PingResult result = new PingResult();

        // Resolving first lets the command use a numeric address. An unresolvable host throws
        // UnknownHostException, an IOException, before any process starts.
        InetAddress inetAddress = InetAddress.getByName(address);

        //构建命令行参数
        StringBuilder ipProcessBuilder = new StringBuilder(); //结果

        // Converts milliseconds to whole seconds for -W, rounding down with a floor of 1: 2999
        // gives 2 and 500 gives 1.
        int time = options.getTimeOut() / 1000;
        if (time < 1) {
            time = 1;
        }
        String deviceAddress = inetAddress.getHostAddress();

        // the packet size, when one is set (0: the system ping's own)
        String size = options.getPacketSize() > 0 ? " -s " + options.getPacketSize() : "";
        if (options.getTtl() > 0) {
            // The TTL flag is appended to the same suffix. For example, packet size 64 and TTL 30
            // give " -s 64 -t 30".
            size += " -t " + options.getTtl();
        }
        String command = null;
        // IPv6 地址使用 ping6
        if (IPTools.isIPv6Address(deviceAddress)) {
            command = "ping6" + " -c " + options.getCount() + size + " -W " + time + " " + deviceAddress;
        } else {
            command = "ping" + " -c " + options.getCount() + size + " -W " + time + " " + deviceAddress;
        }

        Process process = Runtime.getRuntime().exec(command);
        try {
        // Blocks until the process exits; output is read only afterwards.
        process.waitFor();
        result.errorCode = process.exitValue();
        // Only exit code 0 leads to parsing. Any other code returns an unreachable result with
        // "ping failed" and no statistics or fullString.
        if (result.errorCode == 0) {
            InputStreamReader reader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                ipProcessBuilder.append(line);
                ipProcessBuilder.append("\n");
            }
            bufferedReader.close();
            reader.close();
            return parsePingResult(result, ipProcessBuilder.toString());
        } else {
            result.reachable = false;
            result.errorMessage = "ping failed";
            return result;
        }
        } finally {
            // Runs on every path, including exceptions from waitFor or reading, so the child
            // process is always ended.
            process.destroy();
        }

    }
}
