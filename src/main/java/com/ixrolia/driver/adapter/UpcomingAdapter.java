/*
 * Binds a list of upcoming bookings into RecyclerView rows showing pickup time, pickup and drop
 * places, requested hours, trip id and a status or cancel button, and offers three taps: a notes
 * alert, tracking through OngoingAct, and a flight arrival lookup. The flight lookup goes through
 * FlightStatsAsync: onPreExecute shows a blocking progress dialog, doInBackground calls sendGET,
 * which fetches JSON and writes the results into adapter fields, and onPostExecute opens
 * flightInfoDialog or posts a toast through serverError. Those fields are the shared state between
 * the two threads. clearText resets them before each parse, and the dialog reads them only after
 * doInBackground has returned.
 */
package com.ixrolia.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrolia.driver.OngoingAct;
import com.ixrolia.driver.R;
import com.ixrolia.driver.Widgets.FontButton;
import com.ixrolia.driver.Widgets.FontTextView;
import com.ixrolia.driver.data.apiData.UpcomingResponse;
import com.ixrolia.driver.utils.NC;
import com.ixrolia.driver.utils.SessionSave;
import com.ixrolia.driver.utils.UIDynamicStringChange;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows are bound straight from data by position. The constructor stores the caller's list
 * reference, so later changes to that list reach the rows only after the usual RecyclerView notify
 * calls.
 */
public class UpcomingAdapter extends RecyclerView.Adapter<UpcomingAdapter.CustomViewHolder> {

    private final List<UpcomingResponse.PastBooking> data;
    private final Context mContext;
    /**
     * Filled by the flight icon's click handler from pickup_time, reformatted from arrivalFormat
     * to arrivalDeFormat. If parsing fails it keeps its earlier value.
     */
    String arrivalDate;
    /**
     * Results of the last flight lookup, written by sendGET on the background thread and read by
     * flightInfoDialog. The field flightNumber holds carrier code and number joined by a space,
     * unlike the local variable and parameter of the same name.
     */
    String flightNumber, flightName, scheduledTime, estimatedTime, departureTerminal, arrivalFSCode, arrivalCountryName;
    /**
     * departureGate starts as "-" but clearText sets it to "" before the first parse. status is
     * never null when the flight dialog opens, because clearText runs before flightLinkStatus can
     * become true.
     */
    String departureGate  = "-", flightArrivalDate, actualTime, status, timeZoneAbbreviation;
    /**
     * True only when the reply had an appendix object with airlines and airports arrays and a
     * flightStatuses array. onPostExecute opens the flight dialog only in that case.
     */
    private boolean flightLinkStatus;
    SSLContext sslcontext = null;
    /**
     * Parses pickup_time in the form "yyyy-MM-dd HH:mm:ss". These two formats are used only by the
     * flight icon's click handler on the main thread.
     */
    SimpleDateFormat arrivalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    SimpleDateFormat arrivalDeFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
    /**
     * Kept so that opening a new flight dialog first dismisses the one still showing.
     */
    public Dialog mAdFlightInfo;

    /**
     * The list and context are stored first, then TLS and the security provider are prepared.
     * Every failure here is only printed, so the adapter is still built.
     */
    public UpcomingAdapter(Context context, List<UpcomingResponse.PastBooking> data) {

        mContext = context;
        this.data = data;

        try {
            sslcontext = SSLContext.getInstance("TLSv1.2");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null arguments to init select the default key managers, trust managers and random
        // source.
        try {
            sslcontext.init(null, null, null);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        try {
            // Asks Google Play services to install or update the security provider used by later
            // HTTPS connections. A missing or repairable Play services install is only logged.
            ProviderInstaller.installIfNeeded(mContext);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.upcoming_list_item, parent, false);
        return new CustomViewHolder(view);
    }

    /**
     * Each branch below sets visibility in both directions, because holders are recycled and may
     * still show another booking's state.
     */
    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        // Map and profile images are loaded only when the profile image URL is not blank.
        // Otherwise the row's images are cleared.
        if (!data.get(position).profile_image.trim().equals("")) {
            Picasso.get().load(data.get(position).map_image).into(holder.map_image);
            Picasso.get().load(data.get(position).profile_image).into(holder.driver_image);
        } else {
            Picasso.get().load((String) null).into(holder.map_image);
            Picasso.get().load((String) null).into(holder.driver_image);
        }

        // booking time
        UIDynamicStringChange.dynamicStringChange(holder.book_lay, mContext);
        holder.trip_time.setText(data.get(position).pickup_time);
        // The position goes into the view's tag so the click listener reads the position of the
        // current bind, not a stale one.
        holder.notes_img.setTag(position);

        // The flight icon is hidden when flight_number is "0", a single space or empty, or when
        // the skip_flight_stats session value is anything but "0". For example, "XY123" with
        // skip_flight_stats "1" stays hidden.
        if (data.get(position).flight_number.equalsIgnoreCase("0") || data.get(position).flight_number.equalsIgnoreCase(" ") || data.get(position).flight_number.equalsIgnoreCase("")|| !SessionSave.getSession("skip_flight_stats", mContext).equalsIgnoreCase("0") ) {
            holder.flight_track_img.setVisibility(View.GONE);
        } else {
            // The tag is set only here because the icon can be tapped only when it is visible.
            holder.flight_track_img.setTag(position);
            holder.flight_track_img.setVisibility(View.VISIBLE);
        }

//     pick up  and drop  locations
        holder.pick_location.setText(data.get(position).pickup_location);
        // An empty drop_location hides the whole drop row, so a stale address from a recycled row
        // is never shown.
        if (data.get(position).drop_location.equalsIgnoreCase("")) {
            holder.drop_loc.setVisibility(View.GONE);
        } else {
            holder.drop_location.setText(data.get(position).drop_location);
            holder.drop_loc.setVisibility(View.VISIBLE);
        }

        // Trip type "2" shows the hour plan. For example, requested_hour_plan "4" gives "4 ", then
        // the hour string, then "(s)".
        if (data.get(position).trip_type.equalsIgnoreCase("2")) {
            holder.requested_hours_lay.setVisibility(View.VISIBLE);
            holder.txt_requested_hours.setText(data.get(position).requested_hour_plan + " " + NC.getString(R.string.hour) + "(s)");
        } else {
            holder.requested_hours_lay.setVisibility(View.GONE);
        }

        // notes image
        if (TextUtils.isEmpty(data.get(position).notes)) {
            // TextUtils.isEmpty treats both null and "" as no notes.
            holder.notes_img.setVisibility(View.GONE);
        } else {
            holder.notes_img.setVisibility(View.VISIBLE);
        }

        /*---notes images on click----*/

        holder.notes_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (TextUtils.isEmpty(data.get(pos).notes))
                    return;
                // The empty negative text hides the second button. Icon 0 means no title icon, and
                // true lets the alert be dismissed by back or an outside touch.
                showAlert(mContext, NC.getString(R.string.trip_notes), data.get(pos).notes, NC.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, "", null, true, 0);
            }
        });

        holder.flight_track_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                try {
                    // Converts the pickup time to the "yyyy/MM/dd" form. A ParseException is only
                    // printed, and the lookup still goes on.
                    arrivalDate = arrivalDeFormat.format(arrivalFormat.parse(data.get(pos).pickup_time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String flightNumber = data.get(pos).flight_number;
                if (TextUtils.isEmpty(flightNumber))
                    return;

                // flightDate is the first whitespace-separated part of pickup_time with '-'
                // changed to '/', so "yyyy-MM-dd HH:mm:ss" becomes "yyyy/MM/dd". An empty
                // pickup_time sends an empty date.
                String flightDate = "";
                if (!data.get(pos).pickup_time.equalsIgnoreCase("")) {
                    flightDate = data.get(pos).pickup_time.split("\\s+")[0].replace('-', '/');
                }
                if (!flightNumber.equalsIgnoreCase("")) {
                    // The flight number is expected as carrier code and number, separated
                    // by whitespace or where letters meet digits. For example, "XY 123" and
                    // "XY123" send "XY" and "123" as the first two task arguments.
                    String str_fno[] = flightNumber.split("\\s+|(?<=[A-Za-z])(?=\\d)");
                    // A new task is made per tap because an AsyncTask instance can run only once.
                    // The three values arrive in doInBackground as strings[0], strings[1] and
                    // strings[2].
                    new FlightStatsAsync().execute(str_fno[0], str_fno[1], flightDate);
                }
            }
        });

        // travel status
        if (data.get(position).travel_status != null) {
            // Status "0" shows the cancel button. Any other value shows the track button: "3"
            // arrived, "2" in progress, "5" waiting for payment, and "9" enroute when trip_enroute
            // is "0". Every other case shows track now. A null travel_status changes neither
            // button.
            if (!data.get(position).travel_status.trim().equals("0")) {
                holder.trip_track.setVisibility(View.VISIBLE);
                if (data.get(position).travel_status.trim().equals("3")) {
                    holder.trip_track.setText(NC.getString(R.string.arrived));
                } else if (data.get(position).travel_status.trim().equals("2")) {
                    holder.trip_track.setText(NC.getString(R.string.in_progress));
                } else if (data.get(position).travel_status.trim().equals("5")) {
                    holder.trip_track.setText(NC.getString(R.string.waiting_for_payment));
                } else if (data.get(position).travel_status.trim().equals("9")) {

                    if (data.get(position).trip_enroute.trim().equals("0")) {
                        holder.trip_track.setText(NC.getString(R.string.enroute));
                    } else {
                        holder.trip_track.setText(NC.getString(R.string.track_now));
                    }
                } else {
                    holder.trip_track.setText(NC.getString(R.string.track_now));
                }
                // Only one of the two buttons is visible at a time.
                holder.trip_cancel.setVisibility(View.GONE);

                holder.trip_track.setTag(position);


                // The trimmed passengers_log_id is saved as the trip_id session value before
                // OngoingAct is started.
                holder.trip_track.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        SessionSave.saveSession("trip_id", data.get(pos).passengers_log_id.trim(), mContext);
                        Intent intent = new Intent(mContext, OngoingAct.class);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Only unstarted trips (status "0") reach this branch and show the cancel button.
                holder.trip_track.setVisibility(View.GONE);
                holder.trip_cancel.setVisibility(View.VISIBLE);
                holder.trip_cancel.setTag(position);
                holder.trip_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } // travel status end

        // Shown as the trip id label, then "# ", then the raw passengers_log_id.
        holder.txt_trip_id.setText(NC.getString(R.string.trip_id) + "# " + data.get(position).passengers_log_id);
    } // onBindViewHolder


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row views for upcoming_list_item. The field types must match the view types in
     * that layout.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView trip_driver_name;
        TextView trip_time, trip_track, trip_cancel, pick_location, drop_location;
        LinearLayout drop_loc, book_lay, requested_hours_lay;
        FontTextView txt_requested_hours, txt_trip_id;
        ImageView driver_image, map_image, flight_track_img, notes_img;

        public CustomViewHolder(View view) {
            super(view);

            map_image = view.findViewById(R.id.map_image);
            driver_image = view.findViewById(R.id.driver_image);
            trip_time = view.findViewById(R.id.trip_time);
            trip_track = view.findViewById(R.id.trip_track);
            trip_cancel = view.findViewById(R.id.trip_cancel);
            book_lay = view.findViewById(R.id.book_lay);
            pick_location = view.findViewById(R.id.pick_location);
            drop_location = view.findViewById(R.id.drop_location);
            drop_loc = view.findViewById(R.id.drop_loc);
            flight_track_img = view.findViewById(R.id.flight_track_img);
            notes_img = view.findViewById(R.id.notes_img);
            txt_requested_hours = view.findViewById(R.id.txt_requested_hours);
            requested_hours_lay = view.findViewById(R.id.requested_hours_lay);
            txt_trip_id = view.findViewById(R.id.txt_trip_id);
        }

    }


    /**
     * Runs on the task's background thread. A network failure throws IOException, which
     * doInBackground turns into false. JSON and date errors are caught below after clearText has
     * run, so they leave flightLinkStatus false and end in the no-information toast.
     */
    private void sendGET(String carrierCode, String flightNumber, String flightDate) throws IOException {

        // The session's flight_stats_url, then carrier code, flight number, "arr" and the date in
        // "yyyy/MM/dd" form. The app id and key come from the session too.
        URL url = new URL(SessionSave.getSession("flight_stats_url", mContext) + carrierCode
                + "/" + flightNumber + "/arr/" + flightDate
                + "?appId=" + SessionSave.getSession("flight_stats_app_id", mContext)
                + "&appKey=" + SessionSave.getSession("flight_stats_app_key", mContext)
                + "&utc=false");
        // The response code and body are read on this same thread, so this must never run on the
        // main thread.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Content-Language", "en-US");
        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.connect();

        // Only a 200 reply is parsed. Any other code clears the fields, so the task shows the
        // no-information toast once.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // The lines are joined without line breaks, which is harmless for JSON.
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            try {

                // The fields are reset before parsing so that values from an earlier flight are
                // never shown for this one.
                clearText();

                JSONObject jobj = new JSONObject(response.toString());
                JSONArray jsonArray, jsonAirLines = null, jsonAirPorts = null, jsonFlightStatus = null;
                JSONObject jsonObject;

                // Date and time formats
                SimpleDateFormat newFormatTime = new SimpleDateFormat("HH:mm"),
                        oldFormatDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                System.out.println("flight_api1" + response.toString());
                System.out.println("flight_api2" + jobj.toString());

                if (jobj != null) {
                    // The dialog shows this value. For example, "XY" and "123" become "XY 123".
                    this.flightNumber = carrierCode + " " + flightNumber;
                    if (jobj.has("appendix")) {
                        if (jobj.getJSONObject("appendix") != null) {
                            jsonObject = jobj.getJSONObject("appendix");

                            if (jsonObject.has("airlines")) {
                                if (jsonObject.getJSONArray("airlines") != null) {
                                    jsonAirLines = jsonObject.getJSONArray("airlines");
                                    if (jsonAirLines.length() > 0) {
                                        // Matches the airline by "fs" code, ignoring case. If
                                        // several entries match, the last one wins. With no match,
                                        // flightName stays "" and the name row is hidden.
                                        for (int i = 0; i <jsonAirLines.length(); i++) {
                                            if (carrierCode.equalsIgnoreCase(jsonAirLines.getJSONObject(i).getString("fs")))
                                                flightName = jsonAirLines.getJSONObject(i).getString("name");
                                        }
                                    }
                                }
                            }

                            if (jsonObject.has("airports")) {
                                if (jsonObject.getJSONArray("airports") != null) {
                                    jsonAirPorts = jsonObject.getJSONArray("airports");
                                }
                            }

                        } else {
                            // A null jsonObject makes the final completeness check fail, so the
                            // dialog is not shown.
                            jsonObject = null;
                        }
                    } else {
                        jsonObject = null;
                    }


                    if (jobj.has("flightStatuses")) {
                        if (jobj.getJSONArray("flightStatuses") != null) {
                            // Only the first flight status entry, index 0, is read below. An empty
                            // array still counts as present for flightLinkStatus, which then gives
                            // a dialog of mostly "-" values.
                            jsonArray = jobj.getJSONArray("flightStatuses");
                            jsonFlightStatus = jsonArray;

                            if (jsonArray != null && jsonArray.length() > 0) {

                                // Turns the one- or two-letter code into a word. flightInfoDialog
                                // compares this word with the landed string.
                                status = checkStatus(jsonArray.getJSONObject(0).getString("status"));

                                if (jsonArray.getJSONObject(0).has("arrivalAirportFsCode")) {
                                    if (jsonArray.getJSONObject(0).getString("arrivalAirportFsCode") != null) {
                                        arrivalFSCode = jsonArray.getJSONObject(0).getString("arrivalAirportFsCode");
                                    }
                                }

                                // The country name is looked up before the times are built,
                                // because each time string includes it. With no matching airport
                                // it stays "", and the times read "14:05 " followed by the time
                                // suffix.
                                if (jsonAirPorts != null && jsonAirPorts.length() > 0) {
                                    for (int i = 0; i <jsonAirPorts.length(); i++) {
                                        if (jsonAirPorts.getJSONObject(i).getString("fs").equalsIgnoreCase(arrivalFSCode))
                                            arrivalCountryName = jsonAirPorts.getJSONObject(i).getString("countryName");
                                    }
                                }

                                if (jsonArray.getJSONObject(0).has("arrivalDate")) {
                                    if (jsonArray.getJSONObject(0).getJSONObject("arrivalDate") != null) {
                                        if (jsonArray.getJSONObject(0).getJSONObject("arrivalDate").getString("dateLocal") != null) {
                                            String dateLocal = jsonArray.getJSONObject(0).getJSONObject("arrivalDate").getString("dateLocal");
                                            SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"),
                                                    newFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                            // Reformats the local arrival date to "dd-MMM-yyyy",
                                            // for example a "yyyy-MM-dd'T'HH:mm:ss" value gives
                                            // day, short month name and year.
                                            flightArrivalDate = newFormat.format(oldFormat.parse(dateLocal));
                                        }
                                    }
                                }

                                if (jsonArray.getJSONObject(0).has("operationalTimes")) {
                                    if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes") != null) {

                                        //scheduled time
                                        if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").has("scheduledGateArrival")) {
                                            if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("scheduledGateArrival") != null) {
                                                if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("scheduledGateArrival").has("dateLocal")) {
                                                    if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("scheduledGateArrival").getString("dateLocal") != null) {
                                                        // The scheduled gate arrival becomes the clock time,
                                                        // a space, the arrival country and the time suffix
                                                        // string.
                                                        scheduledTime = newFormatTime.format(oldFormatDate.parse(jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("scheduledGateArrival").getString("dateLocal"))) + " " + arrivalCountryName + NC.getString(R.string.time_);
                                                    }
                                                }
                                            }
                                        }

                                        //estimated time
                                        if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").has("estimatedGateArrival")) {
                                            if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("estimatedGateArrival") != null) {
                                                if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("estimatedGateArrival").has("dateLocal")) {
                                                    if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("estimatedGateArrival").getString("dateLocal") != null) {
                                                        estimatedTime = newFormatTime.format(oldFormatDate.parse(jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("estimatedGateArrival").getString("dateLocal"))) + " " + arrivalCountryName + NC.getString(R.string.time_);
                                                    }
                                                }
                                            }
                                        }

                                        //actual time
                                        if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").has("actualRunwayArrival")) {
                                            if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("actualRunwayArrival") != null) {
                                                if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("actualRunwayArrival").has("dateLocal")) {
                                                    if (jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("actualRunwayArrival").getString("dateLocal") != null) {
                                                        // The actual runway arrival is built the same way.
                                                        // The dialog shows it only when the status reads as
                                                        // landed.
                                                        actualTime = newFormatTime.format(oldFormatDate.parse(jsonArray.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("actualRunwayArrival").getString("dateLocal"))) + " " + arrivalCountryName + NC.getString(R.string.time_);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                if (jsonArray.getJSONObject(0).has("airportResources")) {
                                    if (jsonArray.getJSONObject(0).getJSONObject("airportResources") != null) {
                                        if (jsonArray.getJSONObject(0).getJSONObject("airportResources").has("arrivalTerminal")) {
                                            if (jsonArray.getJSONObject(0).getJSONObject("airportResources").getString("arrivalTerminal") != null) {
                                                // This field holds the arrival terminal from the
                                                // reply. A missing key leaves it "", which the
                                                // dialog shows as "-".
                                                departureTerminal = jsonArray.getJSONObject(0).getJSONObject("airportResources").getString("arrivalTerminal");
                                            }
                                        }


                                        if (jsonArray.getJSONObject(0).getJSONObject("airportResources").has("arrivalGate")) {
                                            if (jsonArray.getJSONObject(0).getJSONObject("airportResources").getString("arrivalGate") != null) {
                                                // The arrival gate goes into departureGate. It is
                                                // shown as "-" when empty.
                                                departureGate = jsonArray.getJSONObject(0).getJSONObject("airportResources").getString("arrivalGate");
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }

                    // All four sections must be present, but they may be empty. A reply lacking
                    // any one of them ends in the no-information toast.
                    if (jsonObject != null && jsonAirLines != null && jsonAirPorts != null && jsonFlightStatus != null)
                        flightLinkStatus = true;
                    else
                        flightLinkStatus = false;

                } else
                    flightLinkStatus = false;

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A non-200 reply still lets doInBackground return true. The cleared flightLinkStatus
            // then sends onPostExecute to the toast.
            clearText();
        }
    }

    void serverError() {

        // The toast is posted to the main looper, so this can be called from any thread.
        new Handler(Looper.getMainLooper()).post(() -> {

            Toast.makeText(mContext, NC.getString(R.string.no_information_right_now), Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * The flight number, status and actual time are read from the adapter fields, not from the
     * parameters. Rows with empty values are hidden, while terminal, gate, status and estimated
     * time show "-" instead.
     */
    public void flightInfoDialog(Context context, String flightName, String flightArrivalDate, String scheduledTime, String estimatedTime, String departureTerminal, String departureGate, String flightNumber) {

        // Only one flight dialog is kept open. The old one is closed before mAdFlightInfo is
        // replaced.
        if (mAdFlightInfo != null) {
            if (mAdFlightInfo.isShowing()) {
                mAdFlightInfo.dismiss();
            }
        }

        View mInflatedview = View.inflate(context, R.layout.trip_detail_custom_dialog, null);
        mAdFlightInfo = new Dialog(context, R.style.NewDialog);
        mAdFlightInfo.setContentView(mInflatedview);
        mAdFlightInfo.setCancelable(true);

        TextView flight_name_txt, arrival_date_txt, scheduled_time_txt, estimated_time_txt, departureTerminal_txt, departureGate_txt, flight_status;
        FontTextView flight_number_txt, actual_time_txt;
        LinearLayout flight_number_lay, flight_name_lay, arrival_date_lay, schedule_date_lay, estimated_lay, actual_lay;

        flight_name_txt = mAdFlightInfo.findViewById(R.id.flight_name_txt);
        flight_number_txt = mAdFlightInfo.findViewById(R.id.flight_number_txt);
        arrival_date_txt = mAdFlightInfo.findViewById(R.id.arrival_date_txt);
        scheduled_time_txt = mAdFlightInfo.findViewById(R.id.scheduled_time_txt);
        estimated_time_txt = mAdFlightInfo.findViewById(R.id.estimated_time_txt);
        departureTerminal_txt = mAdFlightInfo.findViewById(R.id.departureTerminal_txt);
        departureGate_txt = mAdFlightInfo.findViewById(R.id.departureGate_txt);
        flight_number_lay = mAdFlightInfo.findViewById(R.id.flight_number_lay);
        flight_name_lay = mAdFlightInfo.findViewById(R.id.flight_name_lay);
        arrival_date_lay = mAdFlightInfo.findViewById(R.id.arrival_date_lay);
        schedule_date_lay = mAdFlightInfo.findViewById(R.id.schedule_date_lay);
        estimated_lay = mAdFlightInfo.findViewById(R.id.estimated_lay);
        flight_status = mAdFlightInfo.findViewById(R.id.flightStatus);
        actual_lay = mAdFlightInfo.findViewById(R.id.actual_lay);
        actual_time_txt = mAdFlightInfo.findViewById(R.id.actual_time_txt);

        // flight name
        if (TextUtils.isEmpty(flightName)) {
            flight_name_lay.setVisibility(View.GONE);
        } else {
            flight_name_lay.setVisibility(View.VISIBLE);
            flight_name_txt.setText(flightName);
        }

        // flight number
        if (TextUtils.isEmpty(this.flightNumber)) {
            flight_number_lay.setVisibility(View.GONE);
        } else {
            flight_number_lay.setVisibility(View.VISIBLE);
            flight_number_txt.setText(this.flightNumber);
        }

        // arrivalDate
        if (TextUtils.isEmpty(flightArrivalDate)) {
            arrival_date_lay.setVisibility(View.GONE);
        } else {
            arrival_date_lay.setVisibility(View.VISIBLE);
            arrival_date_txt.setText(flightArrivalDate);
        }

        //scheduled time
        if (TextUtils.isEmpty(scheduledTime)) {
            schedule_date_lay.setVisibility(View.GONE);
        } else {
            schedule_date_lay.setVisibility(View.VISIBLE);
            scheduled_time_txt.setText(scheduledTime);
        }

        // actual time once landed, otherwise estimated time
        if (this.status.equalsIgnoreCase(NC.getString(R.string.landed))) {
            if (TextUtils.isEmpty(actualTime)) {
                actual_lay.setVisibility(View.GONE);
            } else {
                actual_lay.setVisibility(View.VISIBLE);
                actual_time_txt.setText(actualTime);
            }
            estimated_lay.setVisibility(View.GONE);
        } else {
            actual_lay.setVisibility(View.GONE);
            estimated_lay.setVisibility(View.VISIBLE);
            // The estimated row stays visible even without data and shows "-".
            estimated_time_txt.setText(TextUtils.isEmpty(estimatedTime) ? "-" : estimatedTime);
        }

        //departure terminal
        departureTerminal_txt.setText(TextUtils.isEmpty(departureTerminal) ? "-" : departureTerminal);

        // departure gate
        departureGate_txt.setText(TextUtils.isEmpty(departureGate) ? "-" : departureGate);

        // flight status
        flight_status.setText(TextUtils.isEmpty(this.status) ? "-" : this.status);

        mAdFlightInfo.show();
    }

    /**
     * An inner class, so it writes and reads the enclosing adapter's flight fields and uses its
     * context for dialogs.
     */
    private class FlightStatsAsync extends AsyncTask<String, String, Boolean> {

        private Dialog mDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so no second lookup can be started by a tap
            // while this one runs.
            View mainView = View.inflate(mContext, R.layout.progress_bar, null);
            mDialog = new Dialog(mContext, R.style.dialogwinddow);
            mDialog.setContentView(mainView);
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // Expects exactly three strings: carrier code, flight number and "yyyy/MM/dd"
                // date. Only IOException is caught here.
                sendGET(strings[0], strings[1], strings[2]);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // The progress dialog is closed before either result dialog or toast appears.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }

            // A true result with complete data opens the flight dialog. A network failure, a
            // non-200 code, incomplete sections or a parse error each show the toast once.
            if (aBoolean) {
                if (flightLinkStatus) {

                    flightInfoDialog(mContext, flightName, flightArrivalDate, scheduledTime, estimatedTime, departureTerminal, departureGate, flightNumber);
                } else
                    serverError();
            } else
                serverError();
        }
    }

    /**
     * Sets every lookup field to "" and flightLinkStatus to false, so a failed parse leaves
     * nothing from the previous flight.
     */
    private void clearText() {
        flightName = "";
        flightNumber = "";
        scheduledTime = "";
        estimatedTime = "";
        departureTerminal = "";
        departureGate = "";
        flightArrivalDate = "";
        actualTime = "";
        status = "";
        timeZoneAbbreviation = "";
        arrivalFSCode = "";
        arrivalCountryName = "";
        flightLinkStatus = false;
    }

    /**
     * The match is exact and case-sensitive. Any code not listed is returned unchanged, for
     * example "X" stays "X" and is shown as the status.
     */
    private String checkStatus(String status) {
        String sts;
        switch (status) {
            case "S":
                sts = "Scheduled";
                break;

            case "A":
                sts = "Active";
                break;

            case "L":
                sts = "Landed";
                break;

            case "U":
                sts = "Unknown";
                break;

            case "DN":
                sts = "Data source needed";
                break;

            case "NO":
                sts = "Not Operational";
                break;

            case "C":
                sts = "Canceled";
                break;

            case "D":
                sts = "Diverted";
                break;

            case "R":
                sts = "Redirected";
                break;

            default:
                sts = status;
                break;
        }

        return sts;
    }

    /**
     * Builds a title-less, bottom-anchored, full-width alert. A button with empty text is hidden.
     * A button with a null listener only dismisses, otherwise the listener gets the dialog and 0
     * as which. The shown dialog is returned.
     */
    public Dialog showAlert(final Context context, String title, String message, String positiveString, final DialogInterface.OnClickListener positiveClickListener, String negativeString, final DialogInterface.OnClickListener negativeClickListener, boolean isCancelable, @DrawableRes int icon) {
        /** declare parent view */
        final Dialog alertDialog = new Dialog(context);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.DialogStyle;
        // requestFeature has to come before setContentView, or Android throws when the content has
        // already been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the dia_alert layout's own shape show instead of
        // the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        /** set a contentview for the Alert Dialog box */
        alertDialog.setContentView(R.layout.dia_alert);
        /** is dismissable when touch outside */
        alertDialog.setCancelable(isCancelable);
        // The same flag controls both the back button and touches outside the dialog.
        alertDialog.setCanceledOnTouchOutside(isCancelable);
        /** getting components from view */
        FontTextView tvTitle = alertDialog.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        if (icon != 0)
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        FontTextView tvMessage = alertDialog.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        tvMessage.setGravity(Gravity.LEFT);
        /** get positive button */
        FontButton btnPositive = alertDialog.findViewById(R.id.btn_pos);
        // if it have, then get listener
        if (!TextUtils.isEmpty(positiveString)) {
            btnPositive.setText(positiveString);
            btnPositive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (positiveClickListener != null)
                        positiveClickListener.onClick(alertDialog, 0);
                    else {
                        alertDialog.dismiss();
                    }
                }
            });
        } else {
            btnPositive.setVisibility(View.GONE);
        }
        /** get negative button */
        FontButton btnNegative = alertDialog.findViewById(R.id.btn_neg);
        // check if it has the text
        if (!TextUtils.isEmpty(negativeString)) {
            btnNegative.setText(negativeString);
            btnNegative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (negativeClickListener != null)
                        negativeClickListener.onClick(alertDialog, 0);
                    else {
                        alertDialog.dismiss();
                    }
                }
            });
        } else {
            // hide it if it has no text
            btnNegative.setVisibility(View.GONE);
        }
        // show the alert
        alertDialog.show();
        // Copies the window's current attributes after show, so only gravity, width and height are
        // changed and the animation style set above is kept.
        lp.copyFrom(window.getAttributes());
        lp.gravity = Gravity.BOTTOM;
        // This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        return alertDialog;
    }
}
