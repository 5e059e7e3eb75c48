/*
 * Fills two RecyclerViews from two GET calls that run side by side, each reply parsed by Gson into
 * UpcomingResponse and bound to the adapter for its list. driverAccept, called from outside with a
 * trip id, POSTs the acceptance and on success reloads both lists, replacing their adapters. Every
 * reply arrives on the main thread through APIService_Retrofit_JSON, so the views can be touched
 * directly.
 */
package com.ixrolia.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixrolia.driver.adapter.AvailableRidesAdapter;
import com.ixrolia.driver.adapter.UpcomingAdapter;
import com.ixrolia.driver.data.apiData.UpcomingResponse;
import com.ixrolia.driver.interfaces.APIResult;
import com.ixrolia.driver.service.APIService_Retrofit_JSON;
import com.ixrolia.driver.utils.CToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's upcoming trips and the rides still open to accept, each list from the backend.
 */
public class TripHistoryAct extends AppCompatActivity {

    private RecyclerView upcoming_list, available_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_history_act);
        upcoming_list = findViewById(R.id.upcoming_list);
        available_list = findViewById(R.id.available_list);
        // Each RecyclerView needs its own layout manager before the adapter set later can show
        // rows.
        upcoming_list.setLayoutManager(new LinearLayoutManager(this));
        available_list.setLayoutManager(new LinearLayoutManager(this));
        loadTrips();
    }

    private void loadTrips() {
        // The two calls are independent, so either list may fill first, and one can fail while the
        // other still shows.
        loadList("type=driver_upcoming_trips", upcoming_list);
        loadList("type=driver_available_trips", available_list);
    }

    private void loadList(String request, final RecyclerView list) {
        new APIService_Retrofit_JSON(this, new APIResult() {
            @Override
            public void getResult(boolean isSuccess, String result) {
                // A failure only shows a generic toast; the list keeps its previous adapter, or
                // none on the first load.
                if (!isSuccess) {
                    CToast.ShowToast(TripHistoryAct.this, getString(R.string.server_error));
                    return;
                }
                UpcomingResponse response = new Gson().fromJson(result, UpcomingResponse.class);
                // The list is told apart by reference to the field, since both lists share this
                // callback and the same reply type.
                if (list == upcoming_list)
                    list.setAdapter(new UpcomingAdapter(TripHistoryAct.this, response.detail));
                else
                    list.setAdapter(new AvailableRidesAdapter(TripHistoryAct.this, response.detail));
            }
        }, new JSONObject(), true).execute(request);
    }

    /**
     * Accepts the ride for this driver. On status 1 both lists reload, so that the ride moves to the
     * upcoming trips; the backend's message shows either way.
     */
    public void driverAccept(String trip_id) {
        try {
            JSONObject data = new JSONObject();
            data.put("trip_id", trip_id);
            // isGetMethod is false, so data goes out as the JSON body {"trip_id": ...}.
            new APIService_Retrofit_JSON(this, new APIResult() {
                @Override
                public void getResult(boolean isSuccess, String result) {
                    try {
                        if (!isSuccess) {
                            CToast.ShowToast(TripHistoryAct.this, getString(R.string.server_error));
                            return;
                        }
                        JSONObject reply = new JSONObject(result);
                        CToast.ShowToast(TripHistoryAct.this, reply.getString("message"));
                        // Only status 1 reloads; any other status leaves the lists as they are,
                        // and a reply lacking "message" or "status" ends in the printed
                        // JSONException.
                        if (reply.getInt("status") == 1)
                            loadTrips();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, data, false).execute("type=driver_accept_trip");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
