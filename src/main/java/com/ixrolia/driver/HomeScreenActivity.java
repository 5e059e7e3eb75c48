/*
 * Shows two buttons, one opening the trip lists and one the sign-up, and at creation fetches the
 * backend's core configuration with a GET. When that reply arrives on the main thread, getResult
 * copies four string settings and the vehicle model array from its "detail" object into
 * SessionSave, where later screens read them.
 */
package com.ixrolia.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixrolia.driver.interfaces.APIResult;
import com.ixrolia.driver.service.APIService_Retrofit_JSON;
import com.ixrolia.driver.utils.SessionSave;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Saves the backend's settings into SessionSave, where the trip lists and the
 * sign-up read them, and opens the sign-up or the trip lists.
 */
public class HomeScreenActivity extends AppCompatActivity implements APIResult {

    /**
     * Keys read as strings from the config's "detail" and saved under the same names; a missing
     * key throws JSONException, so the keys after it and model_details are not saved.
     */
    private static final String[] SETTINGS = {"skip_flight_stats", "flight_stats_app_id", "flight_stats_app_key", "flight_stats_url"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        findViewById(R.id.open_trips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreenActivity.this, TripHistoryAct.class));
            }
        });
        findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreenActivity.this, SignUpActivity.class));
            }
        });
        // Sent with an empty body and without waiting, so the buttons work before the reply and a
        // screen opened first reads whatever SessionSave held before.
        new APIService_Retrofit_JSON(this, this, new JSONObject(), true).execute("type=getcoreconfig");
    }

    @Override
    public void getResult(boolean isSuccess, String result) {
        try {
            // A failed call saves nothing, so values kept from an earlier run stay in place.
            if (isSuccess) {
                JSONObject detail = new JSONObject(result).getJSONObject("detail");
                for (String key : SETTINGS)
                    SessionSave.saveSession(key, detail.getString(key), this);
                // Stored as the array's JSON text; SignUpActivity parses it back with new
                // JSONArray.
                SessionSave.saveSession("model_details", detail.getJSONArray("model_details").toString(), this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
