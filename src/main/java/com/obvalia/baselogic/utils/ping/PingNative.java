/*
 * Runs the system ping or ping6 binary against a host and turns its summary text into a
 * PingResult. ping resolves the host, builds the command from PingOptions and waits for the
 * process to exit. Only on exit code 0 does it read the output and hand it to parsePingResult,
 * which picks values by matching fixed phrases in the summary.
 */
package com.obvalia.baselogic.utils.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;

import cn.cydevex.diagnostics.ping.IPTools;

class PingNative {

    /**
     * Sets reachable and the min, avg, max and mdev figures when an rtt line is found. For
     * example, "2 received, 33% packet loss" with "rtt min/avg/max/mdev = 1.2/2.3/3.4/0.5 ms"
     * gives minTime 1.2, avgTime 2.3, maxTime 3.4, stdDev 0.5, lostRate 33 and errorMessage
     * "partial packet loss".
     */
    private static PingResult parsePingResult(PingResult result, String resultStr) {
        String errorMsg;
        result.fullOutput = resultStr;
        int start;
        int end;

        // The leading space limits this match to exactly 0% loss, since "100% packet loss" and
        // "10% packet loss" do not contain " 0%". Full success returns early with errorMessage
        // left unset.
        if (resultStr.contains(" 0% packet loss")) {
            start = resultStr.indexOf("/mdev = ");
            // Searched from the rtt line.
            end = resultStr.indexOf(" ms",start);

            if (start != -1 && end != -1) {
                result.reachable = true;
                start += "/mdev = ".length();
                String[] numbers = resultStr.substring(start, end).split("/");
                result.minTime = Float.parseFloat(numbers[0]);
                result.avgTime = Float.parseFloat(numbers[1]);
                result.maxTime = Float.parseFloat(numbers[2]);
                result.stdDev = Float.parseFloat(numbers[3]);
                result.lostRate = Float.parseFloat(result.fullOutput.split("received, ")[1].split("% packet loss")[0]);

                return result;
            }else{
                errorMsg = "error: " + resultStr;
            }
        }else{
            // Every path past here writes errorMessage, and each branch without rtt figures sets
            // lostRate to 100.
            errorMsg = "100% packet loss";
            if (resultStr.contains("100% packet loss")) {
                result.lostRate = 100.0F;
            }else if (resultStr.contains("% packet loss")) {
                start = resultStr.indexOf("/mdev = ");
                end = resultStr.indexOf(" ms",start);
                if (start != -1 && end != -1) {
                    result.reachable = true;
                    start += "/mdev = ".length();
                    String[] numbers = resultStr.substring(start, end).split("/");
                    result.minTime = Float.parseFloat(numbers[0]);
                    result.avgTime = Float.parseFloat(numbers[1]);
                    result.maxTime = Float.parseFloat(numbers[2]);
                    result.stdDev = Float.parseFloat(numbers[3]);
                    result.lostRate = Float.parseFloat(result.fullOutput.split("received, ")[1].split("% packet loss")[0]);

                    errorMsg =  "partial packet loss";
                }else{
                    errorMsg = "error: " + resultStr;
                    result.lostRate = 100.0F;
                    result.reachable = false;
                }
            }else{
                errorMsg = "unknown host";
                if (resultStr.contains("unknown host")|| resultStr.contains("Unknown host")) {
                    result.lostRate = 100.0F;
                }else{
                    errorMsg = "unknown error in parsePingResult";
                    result.lostRate = 100.0F;
                }
            }
        }

        result.errorMessage = errorMsg;
        return result;
    }

    static PingResult ping(String host, PingOptions options) throws IOException, InterruptedException {
        PingResult result = new PingResult();
        // An unresolvable host throws here, and the exception propagates to the caller.
        InetAddress address = InetAddress.getByName(host);
        StringBuilder echo = new StringBuilder();
        // The -W value is in whole seconds, at least 1: 2500 ms gives 2 and 1000 ms gives 1.
        int timeout = Math.max(options.getTimeoutMillis() / 1000, 1);
        String ip = address.getHostAddress();
        // An IPv6 address needs ping6, and the command targets the resolved address rather than
        // the host name, for example "ping -c 1 -W 1" followed by the IP.
        String pingCommand = IPTools.isIPv6Address(ip) ? "ping6" : "ping";
        pingCommand = pingCommand + " -c " + options.getCount() + " -W " + timeout + " " + ip;

        Process proc = Runtime.getRuntime().exec(pingCommand);
        try {
        // Waits for the process to finish before reading any output. A non-zero exit records only
        // the code and "ping failed" and skips parsing.
        proc.waitFor();
        int returnVal = proc.exitValue();
        result.errorCode = returnVal;

        if (returnVal == 0) {
            InputStreamReader input = new InputStreamReader(proc.getInputStream());
            BufferedReader in = new BufferedReader(input);

            String lineStr;
            while((lineStr = in.readLine()) != null) {
                echo.append(lineStr);
                echo.append("\n");
            }
            in.close();
            input.close();
            result = parsePingResult(result, echo.toString());
        } else {
            result.reachable = false;
            result.errorMessage = "ping failed";
        }
        } finally {
            // Destroys the process whether parsing succeeded or threw.
            proc.destroy();
        }

        return result;
    }
}
