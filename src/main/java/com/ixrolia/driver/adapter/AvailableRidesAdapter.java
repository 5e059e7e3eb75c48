/*
 * Binds a list of bookings to ride rows in a RecyclerView and handles each row's actions: showing
 * trip notes, accepting a trip through the hosting TripHistoryAct, and looking up the status of a
 * linked flight. A flight lookup runs FlightStatsAsync. Its background step calls sendGET, which
 * builds a URL from session-stored settings, parses the JSON reply and writes the results into
 * adapter fields. onPostExecute then reads those fields to show flightInfoDialog, or a toast
 * through serverError. Because the results live in shared adapter fields, clearText resets them
 * before each parse, and a later lookup overwrites an earlier one. showAlert builds the
 * bottom-anchored dialogs used for notes and for the accept confirmation.
 */
package com.ixrolia.driver.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.ixrolia.driver.R;
import com.ixrolia.driver.TripHistoryAct;
import com.ixrolia.driver.Widgets.FontButton;
import com.ixrolia.driver.Widgets.FontTextView;
import com.ixrolia.driver.data.apiData.UpcomingResponse;
import com.ixrolia.driver.interfaces.ClickInterface;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The accept path casts mContext to TripHistoryAct, so the adapter must be created with that
 * activity as its context. The ClickInterface handlers below are empty; the dialogs built here use
 * their own listeners instead.
 */
public class AvailableRidesAdapter extends RecyclerView.Adapter<AvailableRidesAdapter.CustomViewHolder> implements ClickInterface {
	private final Context mContext;
	/**
	 * Bookings are read by adapter position in onBindViewHolder and again in the click handlers
	 * when they fire. getItemCount returns the size of this list.
	 */
	private final List<UpcomingResponse.PastBooking> data;
	SSLContext sslcontext = null;
	public AvailableRidesAdapter(Context context, List<UpcomingResponse.PastBooking> data){
	    mContext=context;
	    this.data=data;

		// The TLSv1.2 context is requested and then initialised with null arguments, which selects
		// the default key managers, trust managers and random source. Each step has its own try,
		// so a failure only prints a stack trace and the constructor still finishes.
		try {
			sslcontext =  SSLContext.getInstance("TLSv1.2");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		try {
			sslcontext.init(null, null, null);
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		// Asks Google Play services to update the device's security provider when needed.
		// Repairable and not-available errors are printed and ignored.
		try {
			ProviderInstaller.installIfNeeded(mContext);
		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();
		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}
	}
	@Override
	public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// The row is inflated against the parent to get its layout params, but with attachToRoot
		// false, because the RecyclerView attaches the row itself.
		View rowView = LayoutInflater.from(mContext).inflate(R.layout.available_rides_list_item, viewGroup, false);
		return new CustomViewHolder(rowView);
	}
	
	@Override
	public void onBindViewHolder(CustomViewHolder holder, int position) {
		// Both images, including the map image, are loaded only when profile_image is not blank;
		// otherwise the row's images are cleared.
		if (!data.get(position).profile_image.trim().equals("")) {
			Picasso.get().load(data.get(position).map_image).into(holder.map_image);
			Picasso.get().load(data.get(position).profile_image).into(holder.driver_image);
		} else {
			Picasso.get().load((String) null).into(holder.map_image);
			Picasso.get().load((String) null).into(holder.driver_image);
		}
		UIDynamicStringChange.dynamicStringChange(holder.book_lay, mContext);
		holder.trip_time.setText(data.get(position).pickup_time);
		// The row position is stored as a tag, so the notes listener reads the tapped row at click
		// time rather than through a captured variable.
		holder.notes_img.setTag(position);
		// The flight icon appears only when flight_number is not "0", a single space or empty, and
		// the session value "skip_flight_stats" is "0". For example, "XY123" with the setting "0"
		// shows the icon, while "0" hides it. The tag is set only when the icon is shown.
		if (!data.get(position).flight_number.equalsIgnoreCase("0")&&!data.get(position).flight_number.equalsIgnoreCase(" ")&&!data.get(position).flight_number.equalsIgnoreCase("")&&SessionSave.getSession("skip_flight_stats",mContext).equalsIgnoreCase("0")) {
			holder.flight_track_img.setTag(position);
			holder.flight_track_img.setVisibility(View.VISIBLE);
		}else {
			holder.flight_track_img.setVisibility(View.GONE);

		}

		holder.pick_location.setText(data.get(position).pickup_location);
		// Both branches set visibility. A recycled row may have been hidden for an earlier
		// booking, so the non-empty case must make it visible again.
		if (data.get(position).drop_location.equalsIgnoreCase("")) {
			holder.drop_loc.setVisibility(View.GONE);
		}else{
			holder.drop_location.setText(data.get(position).drop_location);
			holder.drop_loc.setVisibility(View.VISIBLE);
		}
		// Only trip_type "2" shows the requested-hours line. The text is requested_hour_plan, a
		// space, the hour string and "(s)"; a plan of "3" becomes "3 <hour>(s)".
		if(data.get(position).trip_type.equalsIgnoreCase("2")) {
			holder.requested_hours_lay.setVisibility(View.VISIBLE);
			holder.txt_requested_hours.setText(data.get(position).requested_hour_plan + " " + NC.getResources().getString(R.string.hour) + "(s)");
		}else {
			holder.requested_hours_lay.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(data.get(position).notes)) {
			holder.notes_img.setVisibility(View.GONE);
		}else {
			holder.notes_img.setVisibility(View.VISIBLE);
		}
		// Looks up the notes again through the view tag, and does nothing if they are empty. The
		// dialog has only an OK button (an empty negative label hides the other button), is
		// cancelable and has no icon.
		holder.notes_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int currpos = (int) view.getTag();
				if (TextUtils.isEmpty(data.get(currpos).notes)) {
					return;
				}
				showAlert(mContext,
						NC.getResources().getString(R.string.trip_notes), data.get(currpos).notes, NC.getActivity().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}, "", null, true, 0, 0);
			}
		});
		holder.flight_track_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int currpos = (int) view.getTag();
				try {
					// Parses pickup_time with the "yyyy-MM-dd HH:mm:ss" pattern and stores it as
					// "yyyy/MM/dd" in the arrivalDate field. If parsing fails, the field keeps its
					// previous value and the lookup goes on.
					arrivalDate = arrivalDeFormat.format(arrivalFormat.parse(data.get(currpos).pickup_time));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				String flight_no = data.get(currpos).flight_number;
				if (TextUtils.isEmpty(flight_no)) {
					return;
				}
				String date = "";
				if (!data.get(currpos).pickup_time.equalsIgnoreCase("")) {
					// Takes the text before the first whitespace and turns dashes into slashes. A
					// pickup_time in the yyyy-MM-dd HH:mm:ss pattern becomes the yyyy/MM/dd path
					// part of the request.
					date = data.get(currpos).pickup_time.split("\\s+")[0].replace('-', '/');
				}

				if (!flight_no.equalsIgnoreCase("")) {
					// flight_number is read as carrier code and number, separated by whitespace or
					// where letters meet digits, e.g. "XY 123" and "XY123" give ["XY", "123"],
					// which become the first two path segments of the request.
					String splitCode_no[] = flight_no.split("\\s+|(?<=[A-Za-z])(?=\\d)");
					// The three values become doInBackground's varargs in this order: carrier
					// code, number and date, which are passed on to sendGET.
					new FlightStatsAsync().execute(splitCode_no[0], splitCode_no[1], date);
				}
			}
		});
		// The accept listener uses the position captured when the row was bound, not a view tag.
		holder.trip_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AvailableridesAcceptAlert(data.get(position).passengers_log_id);
			}
		});
		// Shows the trip id string, then "# ", then passengers_log_id.
		holder.txt_trip_id.setText(NC.getResources().getString(R.string.trip_id) + "# " + data.get(position).passengers_log_id);
	}
	
	/**
	 * Asks for confirmation with OK and Cancel buttons. OK dismisses the dialog before handing the
	 * id to the activity's driverAccept. Cancel has a null listener, so showAlert only dismisses
	 * the dialog.
	 */
	private void AvailableridesAcceptAlert(final String trip_id) {
		showAlert(mContext,
				NC.getResources().getString(R.string.message), NC.getResources().getString(R.string.accept_trip), NC.getActivity().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();

						((TripHistoryAct) mContext).driverAccept(trip_id);
					}
				}, NC.getActivity().getString(R.string.cancel), null, true, 0, 1);
	}
	
	@Override
	public int getItemCount() {
		return data.size();
	}
	
	/**
	 * Looks up each child view once per inflated row, so later binds of a recycled row reuse these
	 * references.
	 */
	public class CustomViewHolder extends RecyclerView.ViewHolder{
		ImageView map_image;
		ImageView driver_image;
		TextView trip_time;
		TextView trip_accept;
		LinearLayout book_lay,drop_loc;
		TextView pick_location;
		TextView drop_location;
		ImageView flight_track_img;
		ImageView notes_img;
		FontTextView txt_requested_hours;
		FontTextView txt_trip_id;
		LinearLayout requested_hours_lay;
		public CustomViewHolder(View view) {
			super(view);
			map_image=view.findViewById(R.id.map_image);
			driver_image=view.findViewById(R.id.driver_image);
			trip_time=view.findViewById(R.id.trip_time);
			trip_accept=view.findViewById(R.id.trip_accept);
			book_lay=view.findViewById(R.id.book_lay);
			pick_location=view.findViewById(R.id.pick_location);
			drop_location=view.findViewById(R.id.drop_location);
			flight_track_img=view.findViewById(R.id.flight_track_img);
			notes_img=view.findViewById(R.id.notes_img);
			txt_requested_hours=view.findViewById(R.id.txt_requested_hours);
			requested_hours_lay=view.findViewById(R.id.requested_hours_lay);
			drop_loc=view.findViewById(R.id.drop_loc);
			txt_trip_id = view.findViewById(R.id.txt_trip_id);
		}
	}

	/**
	 * These flight results are written by sendGET on the background thread and read on the main
	 * thread in onPostExecute; AsyncTask runs those two steps in that order. The values stay set
	 * between lookups until clearText resets them.
	 */
	String flightNumber;
	private boolean flightLinkStatus;
	String departureTerminal;
	String flightArrivalDate;
	String status;
	String flightName;
	String departureGate;
	String timeZoneAbbreviation;
	String scheduledTime, estimatedTime;
	/**
	 * These two formats are used only by the flight icon's click handler, which runs on the main
	 * thread.
	 */
	SimpleDateFormat arrivalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	SimpleDateFormat arrivalDeFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
	String arrivalDate;
	/**
	 * Shows a non-cancelable progress dialog, runs sendGET in the background, then dismisses the
	 * dialog and shows either the flight details or the error toast.
	 */
	private class FlightStatsAsync extends AsyncTask<String, String, Boolean> {
		private Dialog mDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			View progressView = View.inflate(mContext, R.layout.progress_bar, null);
			mDialog = new Dialog(mContext, R.style.dialogwinddow);
			mDialog.setContentView(progressView);
			mDialog.setCancelable(false);
			mDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... strings) {
			// Returns true whenever sendGET throws no IOException, even for a non-200 reply or a
			// failed parse. In those cases flightLinkStatus is left false by clearText, so
			// onPostExecute still falls through to serverError.
			try {
				sendGET(strings[0], strings[1], strings[2]);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean s) {
			super.onPostExecute(s);
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// The details dialog appears only when the task succeeded and sendGET marked the
			// flight data as complete.
			if (s) {
				if (flightLinkStatus) {
					flightInfoDialog(mContext, flightName, flightArrivalDate, scheduledTime, estimatedTime, departureTerminal,
							departureGate, flightNumber);

				} else {
					serverError();
				}
			} else {

				serverError();
			}
		}
	}

	/**
	 * Builds the request as the stored base URL followed by "code/number/arr/date", then the
	 * appId, appKey and utc=false query values. For example, "XY", "123" and a yyyy/MM/dd date
	 * give "<base>XY/123/arr/<yyyy/MM/dd>?appId=…&appKey=…&utc=false". The base is joined as is,
	 * so it must end with a separator.
	 */
	private void sendGET(final String code_no, final String flight_no, final String date) throws IOException {

		URL url = new URL(SessionSave.getSession("flight_stats_url", mContext) + code_no + "/" + flight_no + "/arr/" + date + "?appId=" + SessionSave.getSession("flight_stats_app_id", mContext) + "&appKey=" + SessionSave.getSession("flight_stats_app_key", mContext) + "&utc=false");
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestProperty("Content-Language", "en-US");
		con.setRequestProperty("Cache-Control", "no-cache");
		con.connect();
		// Only a 200 reply is read. Any other code just clears the fields, which leaves
		// flightLinkStatus false.
		if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
			BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuffer result = new StringBuffer();
			String line;
			while ((line = rd.readLine()) != null) {
				result.append(line);
			}
			rd.close();
			try {
				// Clearing first stops values from an earlier lookup from appearing when this
				// reply lacks a field.
				clearText();
				JSONObject object = new JSONObject(result.toString());
				DateFormat timeFormat = new SimpleDateFormat("HH:mm");
				SimpleDateFormat scheduledFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				System.out.println("flight_api1"+ result.toString());
				System.out.println("flight_api2"+ object.toString());
				if (object != null) {
					// The number shown in the dialog is the code and number joined by a space,
					// e.g. "XY 123".
					flightNumber = code_no + " " + flight_no;
					JSONObject appendix = null;
					JSONArray airport = null;
					JSONArray airlines = null;
					if (object.has("appendix") && object.getJSONObject("appendix") != null) {
						appendix = object.getJSONObject("appendix");
						if (appendix.has("airlines") && appendix.getJSONArray("airlines") != null) {
							airlines = appendix.getJSONArray("airlines");
							if (airlines.length() > 0) {
								for (int i = 0; i < airlines.length(); i++) {
									// Takes the airline name from the appendix entry whose "fs"
									// matches the carrier code, ignoring case. If several entries
									// match, the last one wins.
									if (code_no.equalsIgnoreCase(airlines.getJSONObject(i).getString("fs"))) {
										flightName = airlines.getJSONObject(i).getString("name");
									}
								}
							}
						}
						if (appendix.has("airports") && appendix.getJSONArray("airports") != null) {
							airport = appendix.getJSONArray("airports");
						}
					}
					JSONArray flightStatuses = null;
					if (object.has("flightStatuses") && object.getJSONArray("flightStatuses") != null) {
						flightStatuses = object.getJSONArray("flightStatuses");
						if (flightStatuses != null && flightStatuses.length() > 0) {
							// Only the first flightStatuses entry is used. Its status code is
							// turned into readable text by checkStatus.
							status = checkStatus(flightStatuses.getJSONObject(0).getString("status"));

							if (flightStatuses.getJSONObject(0).has("arrivalAirportFsCode") && flightStatuses.getJSONObject(0).getString("arrivalAirportFsCode") != null) {
								arrivalFSCode = flightStatuses.getJSONObject(0).getString("arrivalAirportFsCode");
							}
							// The country lookup has to follow the arrival code assignment above
							// and come before the time formatting below, because both time strings
							// append arrivalCountryName.
							if (airport != null && airport.length() > 0) {
								for (int i = 0; i < airport.length(); i++) {

									if (airport.getJSONObject(i).getString("fs").equalsIgnoreCase(arrivalFSCode)) {
										arrivalCountryName = airport.getJSONObject(i).getString("countryName");
									}
								}
							}
							if (flightStatuses.getJSONObject(0).has("arrivalDate") && flightStatuses.getJSONObject(0).getJSONObject("arrivalDate") != null && flightStatuses.getJSONObject(0).getJSONObject("arrivalDate").getString("dateLocal") != null) {
								String arrivalDate = flightStatuses.getJSONObject(0).getJSONObject("arrivalDate").getString("dateLocal");
								SimpleDateFormat flightDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
								SimpleDateFormat scheduleFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
								// DateFormat.parse reads from the start and ignores trailing text,
								// so a dateLocal with fractional seconds still parses. The result
								// is written as "dd-MMM-yyyy" in the default locale.
								flightArrivalDate = flightDateFormat.format(scheduleFormat.parse(arrivalDate));
							}
							//operational status
							if (flightStatuses.getJSONObject(0).has("operationalTimes") && flightStatuses.getJSONObject(0).getJSONObject("operationalTimes") != null) {
								//scheduled time
								if (flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").has("scheduledGateArrival") && flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("scheduledGateArrival") != null
										&& flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("scheduledGateArrival").has("dateLocal") && flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("scheduledGateArrival").getString("dateLocal") != null) {
									String schedule = flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("scheduledGateArrival").getString("dateLocal");
									// Reformats the local scheduled gate arrival to "HH:mm", then
									// adds a space, the country name and the time_ string, e.g.
									// "14:05 <country><time_>".
									scheduledTime = timeFormat.format(scheduledFormat.parse(schedule)) + " " + arrivalCountryName + NC.getResources().getString(R.string.time_);
								}
								//estimated time
								if (flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").has("estimatedGateArrival") && flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("estimatedGateArrival") != null
										&& flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("estimatedGateArrival").has("dateLocal") && flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("estimatedGateArrival").getString("dateLocal") != null) {
									String estimated = flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("estimatedGateArrival").getString("dateLocal");
									estimatedTime = timeFormat.format(scheduledFormat.parse(estimated)) + " " + arrivalCountryName + NC.getResources().getString(R.string.time_);
								}
								if (flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").has("actualRunwayArrival") && flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("actualRunwayArrival") != null
										&& flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("actualRunwayArrival").has("dateLocal") && flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("actualRunwayArrival").getString("dateLocal") != null) {
									String actual = flightStatuses.getJSONObject(0).getJSONObject("operationalTimes").getJSONObject("actualRunwayArrival").getString("dateLocal");
									// The actual runway arrival is formatted the same way.
									// flightInfoDialog shows it only for a landed flight.
									actualTime = timeFormat.format(scheduledFormat.parse(actual)) + " " + arrivalCountryName + NC.getResources().getString(R.string.time_);
								}

							}
							if (flightStatuses.getJSONObject(0).has("airportResources") && flightStatuses.getJSONObject(0).getJSONObject("airportResources") != null) {
								if (flightStatuses.getJSONObject(0).getJSONObject("airportResources").has("arrivalTerminal") && flightStatuses.getJSONObject(0).getJSONObject("airportResources").getString("arrivalTerminal") != null) {
									// The arrival terminal and gate are stored in the
									// departureTerminal and departureGate fields, which feed the
									// dialog's departure labels.
									departureTerminal = flightStatuses.getJSONObject(0).getJSONObject("airportResources").getString("arrivalTerminal");
								}
								if (flightStatuses.getJSONObject(0).getJSONObject("airportResources").has("arrivalGate") && flightStatuses.getJSONObject(0).getJSONObject("airportResources").getString("arrivalGate") != null) {
									departureGate = flightStatuses.getJSONObject(0).getJSONObject("airportResources").getString("arrivalGate");
								}
							}
						}

					}
					// True only when the appendix, airlines, airports and flightStatuses values
					// were all present; empty arrays still count. If an exception is thrown before
					// this line, the flag stays false from clearText.
					flightLinkStatus = (appendix != null && airlines != null && airport != null && flightStatuses != null) ? true : false;

				} else {
					flightLinkStatus = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			clearText();
		}
	}

	/**
	 * Posts the toast to the main looper, so it can be called from any thread.
	 */
	void serverError() {
		// Toast must run on the main thread, hence the post through the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {

				Toast.makeText(mContext, NC.getResources().getString(R.string.no_information_right_now), Toast.LENGTH_SHORT).show();
			}
		});


	}

	/**
	 * Holds the current flight dialog so that opening a new one first dismisses the old one.
	 */
	public Dialog mAdFlightInfo;

	/**
	 * Most values come from the parameters, which onPostExecute fills from the adapter fields. The
	 * flight number, status and actual time are read from the fields directly.
	 */
	public void flightInfoDialog(Context mContext, String flightName, String flightArrivalDate, String scheduledTime, String estimatedTime,
								 String departureTerminal, String departureGate, final String flight_number) {
		if (mAdFlightInfo != null && mAdFlightInfo.isShowing()) {
			mAdFlightInfo.dismiss();
		}
		View flightView = View.inflate(mContext, R.layout.trip_detail_custom_dialog, null);
		mAdFlightInfo = new Dialog(mContext, R.style.NewDialog);
		mAdFlightInfo.setContentView(flightView);
		mAdFlightInfo.setCancelable(true);
		FontTextView flight_name_txt = mAdFlightInfo.findViewById(R.id.flight_name_txt);
		FontTextView flight_number_txt = mAdFlightInfo.findViewById(R.id.flight_number_txt);
		FontTextView arrival_date_txt = mAdFlightInfo.findViewById(R.id.arrival_date_txt);
		FontTextView scheduled_time_txt = mAdFlightInfo.findViewById(R.id.scheduled_time_txt);
		FontTextView estimated_time_txt = mAdFlightInfo.findViewById(R.id.estimated_time_txt);
		FontTextView departureTerminal_txt = mAdFlightInfo.findViewById(R.id.departureTerminal_txt);
		FontTextView departureGate_txt = mAdFlightInfo.findViewById(R.id.departureGate_txt);
		LinearLayout flight_number_lay = mAdFlightInfo.findViewById(R.id.flight_number_lay);
		LinearLayout flight_name_lay = mAdFlightInfo.findViewById(R.id.flight_name_lay);
		LinearLayout arrival_date_lay = mAdFlightInfo.findViewById(R.id.arrival_date_lay);
		LinearLayout schedule_date_lay = mAdFlightInfo.findViewById(R.id.schedule_date_lay);
		LinearLayout estimated_date_lay = mAdFlightInfo.findViewById(R.id.estimated_lay);
		FontTextView flightStatus = mAdFlightInfo.findViewById(R.id.flightStatus);
		LinearLayout actual_date_lay = mAdFlightInfo.findViewById(R.id.actual_lay);
		FontTextView actual_time_txt = mAdFlightInfo.findViewById(R.id.actual_time_txt);
		// Each detail row is hidden when its value is empty and shown with the text otherwise.
		if (TextUtils.isEmpty(flightName)) {
			flight_name_lay.setVisibility(View.GONE);
		} else {
			flight_name_lay.setVisibility(View.VISIBLE);
			flight_name_txt.setText(flightName);
		}
		if (TextUtils.isEmpty(flightNumber)) {
			flight_number_lay.setVisibility(View.GONE);
		} else {
			flight_number_lay.setVisibility(View.VISIBLE);
			flight_number_txt.setText(flightNumber);
		}
		if (TextUtils.isEmpty(flightArrivalDate)) {
			arrival_date_lay.setVisibility(View.GONE);
		} else {
			arrival_date_lay.setVisibility(View.VISIBLE);
			arrival_date_txt.setText(flightArrivalDate);
		}
		if (TextUtils.isEmpty(scheduledTime)) {
			schedule_date_lay.setVisibility(View.GONE);
		} else {
			schedule_date_lay.setVisibility(View.VISIBLE);
			scheduled_time_txt.setText(scheduledTime);
		}
		// checkStatus produces English words, so the landed branch runs only when the
		// R.string.landed text matches "Landed" ignoring case. That branch shows the actual time;
		// every other status shows the estimated time, or "-" when it is empty.
		if (status.equalsIgnoreCase(NC.getResources().getString(R.string.landed))) {
			if (TextUtils.isEmpty(actualTime)) {
				actual_date_lay.setVisibility(View.GONE);
			} else {
				actual_date_lay.setVisibility(View.VISIBLE);
				actual_time_txt.setText(actualTime);
			}
			estimated_date_lay.setVisibility(View.GONE);
		} else {
			actual_date_lay.setVisibility(View.GONE);
			estimated_date_lay.setVisibility(View.VISIBLE);
			estimated_time_txt.setText(TextUtils.isEmpty(estimatedTime) ? "-" : estimatedTime);
		}
		// An empty terminal, gate or status is shown as "-" instead of hiding the row.
		departureTerminal_txt.setText(TextUtils.isEmpty(departureTerminal) ? "-" : departureTerminal);
		departureGate_txt.setText(TextUtils.isEmpty(departureGate) ? "-" : departureGate);
		flightStatus.setText(TextUtils.isEmpty(status) ? "-" : status);

		mAdFlightInfo.show();
	}

	/**
	 * Resets every parsed flight value to an empty string and the completeness flag to false.
	 * sendGET calls it before parsing and on a non-200 reply.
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
	 * Maps each short status code to readable text. Any other code is returned unchanged, e.g. "X"
	 * stays "X".
	 */
	private String checkStatus(String status) {
		String s_status = "";
		switch (status) {
			case "S":
				s_status = "Scheduled";
				break;
			case "A":
				s_status = "Active";
				break;
			case "L":
				s_status = "Landed";
				break;
			case "C":
				s_status = "Canceled";
				break;
			case "D":
				s_status = "Diverted";
				break;
			case "R":
				s_status = "Redirected";
				break;
			case "NO":
				s_status = "Not Operational";
				break;
			case "U":
				s_status = "Unknown";
				break;
			case "DN":
				s_status = "Data source needed";
				break;
			default:
				s_status = status;
				break;
		}
		return s_status;
	}
	String arrivalFSCode;
	String arrivalCountryName;
	String actualTime;

	/**
	 * Builds a dialog from dia_alert with a transparent background. An empty pos or neg label
	 * hides that button. A null listener makes the button only dismiss the dialog, and a listener
	 * receives the dialog with 0 as the button value. An icon of 0 adds no drawable to the title.
	 */
	public Dialog showAlert(Context mContext, String title, String message, String pos, final DialogInterface.OnClickListener posClickCallListener,
							String neg, final DialogInterface.OnClickListener negClickCallListener, boolean isCancelable, @DrawableRes int icon, int rl) {
		final Dialog dialog = new Dialog(mContext);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		window.getAttributes().windowAnimations = R.style.DialogStyle;
		// requestFeature has to come before setContentView, because Android rejects feature
		// requests once content is added.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dia_alert);
		dialog.setCancelable(isCancelable);
		dialog.setCanceledOnTouchOutside(isCancelable);
		FontTextView tv_title = dialog.findViewById(R.id.tv_title);
		tv_title.setText(title);
		if (icon != 0) {
			tv_title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		}
		((FontTextView) dialog.findViewById(R.id.tv_message)).setText(message);
		((FontTextView) dialog.findViewById(R.id.tv_message)).setGravity(Gravity.LEFT);

		FontButton pos_button = dialog.findViewById(R.id.btn_pos);
		if (!TextUtils.isEmpty(pos)) {
			pos_button.setText(pos);
			pos_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (posClickCallListener != null) {
						posClickCallListener.onClick(dialog, 0);
					} else {
						dialog.dismiss();
					}
				}
			});
		} else {
			pos_button.setVisibility(View.GONE);
		}
		FontButton neg_button = dialog.findViewById(R.id.btn_neg);
		if (!TextUtils.isEmpty(neg)) {
			neg_button.setText(neg);
			neg_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (negClickCallListener != null) {
						negClickCallListener.onClick(dialog, 0);
					} else {
						dialog.dismiss();
					}
				}
			});

		} else {
			neg_button.setVisibility(View.GONE);
		}


		// The window attributes are copied and replaced after show(), which places the dialog at
		// the bottom at full width, with height wrapping its content.
		dialog.show();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.gravity = Gravity.BOTTOM;
		lp.width = lp.MATCH_PARENT;
		lp.height = lp.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
	/**
	 * Both ClickInterface handlers are empty. Dialogs built here call their own listeners instead.
	 */
	@Override
	public void negativeButtonClick(DialogInterface dialog, int type, String tag) {

	}

	@Override
	public void positiveButtonClick(DialogInterface dialog, int type, String tag) {

	}
}
