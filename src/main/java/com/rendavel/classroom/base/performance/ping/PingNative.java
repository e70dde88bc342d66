/*
 * Pings a host by running the system ping or ping6 command, waiting for it to exit and parsing its
 * text output into a PingResult. ping resolves the address, builds the command from PingOptions
 * and reads stdout only when the exit code is 0. It passes that text to parsePingResult, which
 * fills in timings, loss rate, reachability and an error message.
 */
package com.rendavel.classroom.base.performance.ping;

import cn.cydevex.diagnostics.ping.IPTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;

class PingNative {

    private PingNative() {

    }

    /**
     * Branches on the loss summary in the output. Timings come from the "min/avg/max/mdev" line,
     * so output without that line is treated as an error even when a loss figure is present.
     */
    private static PingResult parsePingResult(PingResult result, String ping_result) {

        result.fullString = ping_result;

        String errorMessage = "unknown host";
        // The leading space keeps "100% packet loss" out of this branch, since a digit, not a
        // space, comes before its "0%".
        if (ping_result.contains(" 0% packet loss")) {
            int start1 = ping_result.indexOf("/mdev = ");
            int end1 = ping_result.indexOf(" ms", start1);

            if (start1 != -1 && end1 != -1) {
                result.reachable = true;
                // Skips the eight characters of "/mdev = ". For "= 10.764/11.035/11.208/0.217 ms"
                // the parts are 10.764, 11.035, 11.208 and 0.217.
                String stats = ping_result.substring(start1 + 8, end1);
                String[] parts = stats.split("/");

                result.minTime = Float.parseFloat(parts[0]);
                result.avgTime = Float.parseFloat(parts[1]);
                result.maxTime = Float.parseFloat(parts[2]);
                result.ddev = Float.parseFloat(parts[3]);

                // From "3 received, 0% packet loss" this takes the text between "received, " and
                // "% packet loss", giving 0.
                result.lostRate = Float.parseFloat(
                        result.fullString.split("received, ")[1].split("% packet loss")[0]
                );
                // Returning here leaves errorMessage null for a clean result.
                return result;
            } else {
                errorMessage = "error: " + ping_result;
            }

        } else if (ping_result.contains("100% packet loss")) {
            result.lostRate = 100f;
            errorMessage = "100% packet loss";

        } else if (ping_result.contains("% packet loss")){
            int start1 = ping_result.indexOf("/mdev = ");
            int end1 = ping_result.indexOf(" ms", start1);

            if (start1 != -1 && end1 != -1) {
                result.reachable = true;
                String stats = ping_result.substring(start1 + 8, end1);
                String[] parts = stats.split("/");

                result.minTime = Float.parseFloat(parts[0]);
                result.avgTime = Float.parseFloat(parts[1]);
                result.maxTime = Float.parseFloat(parts[2]);
                result.ddev = Float.parseFloat(parts[3]);

                result.lostRate = Float.parseFloat(
                        result.fullString.split("received, ")[1].split("% packet loss")[0]
                );
                errorMessage = "partial packet loss";
            } else {
                errorMessage = "error: " + ping_result;
                result.lostRate = 100f;
                result.reachable = false;
            }


        } else if (ping_result.contains("unknown host")) {
            // Both spellings of host-not-found keep the default "unknown host" message.
            result.lostRate = 100f;
        } else if (ping_result.contains("Unknown host")) {
            result.lostRate = 100f;
        } else {
            result.lostRate = 100f;
            errorMessage = "unknown error in parsePingResult";
        }

        result.errorMessage = errorMessage;
        return result;
    }

    static PingResult ping(String serverAddress, PingOptions options)
            throws IOException, InterruptedException {

        PingResult result = new PingResult();
        // Resolution failures throw out of this method instead of producing a result.
        InetAddress address = InetAddress.getByName(serverAddress);
        StringBuilder echo = new StringBuilder();

        // The timeout in seconds will be the same for each ping
        int timeoutInSeconds = Math.max(options.getTimeoutMillis() / 1000, 1);

        // -c sets the packet count, -W the timeout in seconds
        String pingCommand;
        String ipaddress = address.getHostAddress();
        if (IPTools.isIPv6Address(ipaddress)) {
            pingCommand = "ping6";
        } else {
            pingCommand = "ping";
        }
        // -W takes whole seconds: 1500 ms becomes 1, and 500 ms becomes 0 before Math.max raises
        // it to 1. With the defaults the command is "ping -c 1 -W 1 " followed by the address.
        pingCommand += " -c " + options.getCount() + " -W " + timeoutInSeconds + " " + ipaddress;

        Runtime runtime = Runtime.getRuntime();
        Process process = runtime.exec(pingCommand);
        try {
        // wait for the command to finish
        process.waitFor();

        result.errorCode = process.exitValue();

        // With a nonzero exit code the output is neither read nor parsed.
        if (result.errorCode == 0) {
            InputStream stdin = process.getInputStream();
            InputStreamReader isr = new InputStreamReader(stdin);
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null)
                echo.append(line).append("\n");

            br.close();
            isr.close();

            return parsePingResult(result, echo.toString());
        } else {
            result.reachable = false;
            result.errorMessage = "ping failed";
            return result;
        }
        } finally {
            // Runs on every path, including an exception thrown by waitFor.
            process.destroy();
        }
    }
}
