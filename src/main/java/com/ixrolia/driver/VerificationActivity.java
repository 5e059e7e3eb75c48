/*
 * Parses the "otp_res" extra of the starting Intent, the sign-up reply as JSON text, and shows its
 * "message" in otp_message; text that is not JSON or lacks "message" leaves the view as the layout
 * set it.
 */
package com.ixrolia.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The step after AddVehicleActivity: shows the "message" of the sign-up reply in "otp_res".
 */
public class VerificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verification_act);
        try {
            ((TextView) findViewById(R.id.otp_message)).setText(new JSONObject(getIntent().getStringExtra("otp_res")).getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
