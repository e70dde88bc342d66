// Stand-in for the Meiqia customer-service SDK's conversation page (com.meiqia.meiqiasdk), which no registry serves:
// only what the app's CustomizedMQConversationActivity uses (an activity it extends, whose onCreate lays out the page
// and whose permission results it passes on). The page here is a plain one that says the service is not reachable.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MQConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("Customer service is not available here");
        setContentView(message);
    }
}
