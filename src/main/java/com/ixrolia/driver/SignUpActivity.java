/*
 * On Next, reads each field of sign_up_act by its tag into a "detail" object, adds an empty
 * licence_file and the vehicle models saved by HomeScreenActivity, and hands the whole as JSON
 * text to AddVehicleActivity through the static CommonData.addVehicleResponse before starting it.
 */
package com.ixrolia.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.ixrolia.driver.data.CommonData;
import com.ixrolia.driver.utils.SessionSave;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-up step before AddVehicleActivity: the driver's details and the backend's vehicle models,
 * which HomeScreenActivity saved, go into CommonData.addVehicleResponse. The backend checks them.
 */
public class SignUpActivity extends AppCompatActivity {

    /** The keys of "detail" that the fields of sign_up_act are tagged with. */
    private static final String[] DETAILS = {"salutation", "first_name", "last_name", "mobile_number", "email", "password", "confirm_password", "d_licence_expiry", "driver_licence"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_act);
        findViewById(R.id.sign_up_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View next) {
                try {
                    JSONObject detail = new JSONObject();
                    for (String key : DETAILS)
                        detail.put(key, ((EditText) next.getRootView().findViewWithTag(key)).getText().toString());
                    detail.put("licence_file", "");
                    JSONObject response = new JSONObject().put("detail", detail);
                    // Any JSONException here, as from saved text that is not a JSON array, lands
                    // in the catch below, and AddVehicleActivity is then not started.
                    response.put("model_details", new JSONArray(SessionSave.getSession("model_details", SignUpActivity.this)));
                    CommonData.addVehicleResponse = response.toString();
                    AddVehicleActivity.startActivity(SignUpActivity.this, next, getString(R.string.trans_tool_next));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
