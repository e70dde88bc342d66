// Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push), not served by any registry: only the members this app calls.
package com.heytap.msp.push.mode;

public class DataMessage {
}
