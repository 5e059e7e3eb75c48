/*
 * Runs the driver app's trip screens under Robolectric against the seeded backend. Each test
 * starts the home screen, waits for it to store the backend's settings, opens the trip history
 * activity from it, and waits until both the upcoming and the available list hold rows. The
 * helpers lay a list out in full so any row can be reached, then read that row's texts and
 * visibilities and click its buttons. ShadowDialog and ShadowToast report what the app showed in
 * response. The fixed counts, 6 upcoming and 3 available, assume each test starts from the seeded
 * data and not from trips an earlier test accepted.
 */
package com.ixrolia.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrolia.driver.adapter.AvailableRidesAdapter;
import com.ixrolia.driver.adapter.UpcomingAdapter;
import com.ixrolia.driver.utils.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.BackendStub;

public class TripListsTest extends BackendTestBase {

    /**
     * View ids of the two RecyclerViews, passed to the helpers to pick which list to read.
     */
    private static final int UPCOMING = R.id.upcoming_list, AVAILABLE = R.id.available_list;

    /** From the launcher, once it holds the backend's settings, to both lists loaded. */
    private static TripHistoryAct openTrips() {
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // The flight lookups later read this value from the session, so the trips screen is opened
        // only after the settings reply has been saved.
        waitFor(() -> !SessionSave.getSession("flight_stats_url", home).isEmpty());
        home.findViewById(R.id.open_trips).performClick();
        // Robolectric does not start the next activity by itself, so the intent the click produced
        // is taken from the shadow and built by hand.
        TripHistoryAct trips = Robolectric.buildActivity(TripHistoryAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Each list's adapter is set or filled only after its own backend reply, so both counts
        // are polled separately.
        waitFor(() -> count(trips, UPCOMING) > 0 && count(trips, AVAILABLE) > 0);
        return trips;
    }

    private static int count(TripHistoryAct trips, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) trips.findViewById(list)).getAdapter();
        // Before a list's reply arrives there may be no adapter at all, and counting that as 0
        // lets waitFor keep polling instead of failing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row at that position, with every row of the list laid out. */
    private static View row(TripHistoryAct trips, int list, int position) {
        RecyclerView recycler = trips.findViewById(list);
        // A 20000-pixel exact height gives room for every row, so all of them get view holders.
        // Without it, findViewHolderForAdapterPosition would return null for rows off screen, and
        // the next line would throw.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int visibility(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row's flight icon and waits until the lookup's progress dialog closes. */
    private static Dialog lookUp(TripHistoryAct trips, int list, int position) {
        row(trips, list, position).findViewById(R.id.flight_track_img).performClick();
        // The click opens a progress dialog while the flight is fetched. It is kept so the caller
        // can compare it with whatever dialog is latest once the lookup ends.
        Dialog progress = latestDialog();
        waitFor(() -> !progress.isShowing());
        return progress;
    }

    private static void accept(TripHistoryAct trips, int position) {
        row(trips, AVAILABLE, position).findViewById(R.id.trip_accept).performClick();
        // The confirmation dialog must ask the accept_trip question before its positive button is
        // pressed; the button is what sends the accept request.
        assertEquals(trips.getString(R.string.accept_trip), text(latestDialog().getWindow().getDecorView(), R.id.tv_message));
        latestDialog().findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void listsShowSeededRowsWithTheirLabels() {
        TripHistoryAct trips = openTrips();
        // Seed counts: 6 upcoming trips and 3 available rides.
        assertEquals(6, count(trips, UPCOMING));
        assertEquals(3, count(trips, AVAILABLE));

        // Expected label of each upcoming row's track button, by position. 0 marks the row (trip
        // 102) that shows a cancel button instead and hides the track button.
        int[] labels = {R.string.track_now, 0, R.string.in_progress, R.string.arrived, R.string.waiting_for_payment, R.string.enroute};
        for (int i = 0; i < labels.length; i++) {
            View row = row(trips, UPCOMING, i);
            if (labels[i] == 0) {
                assertEquals(View.GONE, visibility(row, R.id.trip_track));
                assertEquals(View.VISIBLE, visibility(row, R.id.trip_cancel));
                assertEquals(trips.getString(R.string.cancel), text(row, R.id.trip_cancel));
            } else {
                assertEquals(trips.getString(labels[i]), text(row, R.id.trip_track));
                assertEquals(View.GONE, visibility(row, R.id.trip_cancel));
            }
        }
        View first = row(trips, UPCOMING, 0);
        assertEquals("Trip ID# 101", text(first, R.id.txt_trip_id));
        assertEquals("14 Lake Road", text(first, R.id.drop_location));
        assertEquals(View.VISIBLE, visibility(first, R.id.flight_track_img));
        assertEquals(View.VISIBLE, visibility(first, R.id.notes_img));
        assertEquals(View.GONE, visibility(first, R.id.requested_hours_lay));
        // The second upcoming row has no drop location, so the drop row is hidden.
        assertEquals(View.GONE, visibility(row(trips, UPCOMING, 1), R.id.drop_loc));
        // An hourly trip shows its requested hours and hides both the flight icon and the notes
        // icon, whereas the first trip shows both and hides the hours.
        View hourly = row(trips, UPCOMING, 2);
        assertEquals("3 hour(s)", text(hourly, R.id.txt_requested_hours));
        assertEquals(View.GONE, visibility(hourly, R.id.flight_track_img));
        assertEquals(View.GONE, visibility(hourly, R.id.notes_img));

        View ride = row(trips, AVAILABLE, 0);
        assertEquals("Trip ID# 201", text(ride, R.id.txt_trip_id));
        assertEquals(trips.getString(R.string.accept), text(ride, R.id.trip_accept));
        assertEquals(View.VISIBLE, visibility(ride, R.id.flight_track_img));
        // Hourly rides in the available list also hide the drop location and the flight icon.
        View hourlyRide = row(trips, AVAILABLE, 1);
        assertEquals("4 hour(s)", text(hourlyRide, R.id.txt_requested_hours));
        assertEquals(View.GONE, visibility(hourlyRide, R.id.drop_loc));
        assertEquals(View.GONE, visibility(hourlyRide, R.id.flight_track_img));
    }

    @Test
    public void notesOpenWithOkFromBothLists() {
        TripHistoryAct trips = openTrips();
        // Trip 102 has travel status "0".
        row(trips, UPCOMING, 1).findViewById(R.id.notes_img).performClick();
        Dialog notes = latestDialog();
        assertEquals("Ring the bell twice", text(notes.getWindow().getDecorView(), R.id.tv_message));
        assertEquals(View.VISIBLE, notes.findViewById(R.id.btn_pos).getVisibility());
        assertEquals(trips.getString(R.string.ok), ((TextView) notes.findViewById(R.id.btn_pos)).getText().toString());
        // Pressing OK must close the notes dialog; the available list's notes dialog below also
        // shows only the positive button.
        notes.findViewById(R.id.btn_pos).performClick();
        assertFalse(notes.isShowing());

        row(trips, AVAILABLE, 0).findViewById(R.id.notes_img).performClick();
        Dialog rideNotes = latestDialog();
        assertEquals("Two large suitcases", text(rideNotes.getWindow().getDecorView(), R.id.tv_message));
        assertEquals(View.VISIBLE, rideNotes.findViewById(R.id.btn_pos).getVisibility());
        assertEquals(View.GONE, rideNotes.findViewById(R.id.btn_neg).getVisibility());
    }

    @Test
    public void acceptingARideMovesItToTheUpcomingTrips() {
        TripHistoryAct trips = openTrips();
        accept(trips, 0);
        // The accepted ride moves across lists, so upcoming grows from 6 to 7 and available
        // shrinks from 3 to 2.
        waitFor(() -> count(trips, UPCOMING) == 7);
        assertEquals("Ride accepted", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(trips, AVAILABLE));
        // The accepted ride is expected as the last upcoming row, at position 6, with the enroute
        // label.
        View accepted = row(trips, UPCOMING, 6);
        assertEquals("Trip ID# 201", text(accepted, R.id.txt_trip_id));
        assertEquals(trips.getString(R.string.enroute), text(accepted, R.id.trip_track));
    }

    @Test
    public void aRideAlreadyTakenShowsTheBackendsMessage() {
        TripHistoryAct first = openTrips();
        // Both screens load the same 3 available rides before either one accepts, so the second
        // still shows ride 201 after the first has taken it.
        TripHistoryAct second = openTrips();
        accept(first, 0);
        waitFor(() -> count(first, AVAILABLE) == 2);
        accept(second, 0);
        // The toast carries the backend's refusal text word for word. The assertion below expects
        // the second screen to keep its 3 rides after the refusal.
        waitFor(() -> "This ride has already been taken".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, count(second, AVAILABLE));
    }

    @Test
    public void trackOpensOngoingOnThatTrip() {
        TripHistoryAct trips = openTrips();
        row(trips, UPCOMING, 0).findViewById(R.id.trip_track).performClick();
        // Tapping track stores the trip id in the session before it starts OngoingAct, which shows
        // that same trip.
        assertEquals("101", SessionSave.getSession("trip_id", trips));
        Intent ongoing = shadowOf(trips).getNextStartedActivity();
        assertEquals(OngoingAct.class.getName(), ongoing.getComponent().getClassName());
        OngoingAct act = Robolectric.buildActivity(OngoingAct.class, ongoing).setup().get();
        assertEquals("Trip ID# 101", text(act.getWindow().getDecorView(), R.id.ongoing_trip_id));
    }

    @Test
    public void flightIconOpensTheFlightDialogFromBothLists() {
        TripHistoryAct trips = openTrips();
        // Trip 102 (travel status "0"): XY123, written without a space, on 2036/04/02, still scheduled.
        UpcomingAdapter upcoming = (UpcomingAdapter) ((RecyclerView) trips.findViewById(UPCOMING)).getAdapter();
        // Blocks until the progress dialog closes. The flight dialog is then held in the adapter's
        // mAdFlightInfo field.
        lookUp(trips, UPCOMING, 1);
        View scheduled = upcoming.mAdFlightInfo.getWindow().getDecorView();
        assertTrue(upcoming.mAdFlightInfo.isShowing());
        assertEquals("Xylo Airways", text(scheduled, R.id.flight_name_txt));
        // The stored flight number has no space, but the dialog shows the carrier and number
        // separated by one.
        assertEquals("XY 123", text(scheduled, R.id.flight_number_txt));
        assertEquals("02-Apr-2036", text(scheduled, R.id.arrival_date_txt));
        assertEquals("07:55 India time", text(scheduled, R.id.scheduled_time_txt));
        assertEquals("Scheduled", text(scheduled, R.id.flightStatus));
        // A scheduled flight shows an estimated time equal to the scheduled one and hides the
        // actual-arrival row.
        assertEquals("07:55 India time", text(scheduled, R.id.estimated_time_txt));
        assertEquals(View.GONE, visibility(scheduled, R.id.actual_lay));
        assertEquals("2", text(scheduled, R.id.departureTerminal_txt));
        assertEquals("B7", text(scheduled, R.id.departureGate_txt));

        // Trip 203: XY123 on 2026/03/10, landed.
        AvailableRidesAdapter available = (AvailableRidesAdapter) ((RecyclerView) trips.findViewById(AVAILABLE)).getAdapter();
        // Position 2 of the available list is trip 203.
        lookUp(trips, AVAILABLE, 2);
        View landed = available.mAdFlightInfo.getWindow().getDecorView();
        assertEquals("10-Mar-2026", text(landed, R.id.arrival_date_txt));
        assertEquals("Landed", text(landed, R.id.flightStatus));
        // A landed flight reverses the visibilities: the actual-arrival row is shown with the
        // arrival time, and the estimated row is hidden.
        assertEquals(View.VISIBLE, visibility(landed, R.id.actual_lay));
        assertEquals("07:55 India time", text(landed, R.id.actual_time_txt));
        assertEquals(View.GONE, visibility(landed, R.id.estimated_lay));
    }

    @Test
    public void aWrongFlightKeyShowsNoInformationOnceFromBothLists() {
        TripHistoryAct trips = openTrips();
        String noInformation = trips.getString(R.string.no_information_right_now);
        for (int list : new int[]{UPCOMING, AVAILABLE}) {
            // The lookup reads the key from the session each time, so swapping it here changes
            // what the next lookup sends.
            SessionSave.saveSession("flight_stats_app_key", "wrong-key", trips);
            int toasts = ShadowToast.shownToastCount();
            // If the progress dialog is still the latest dialog, no flight dialog was opened for
            // the refused lookup.
            assertSame(lookUp(trips, list, 0), latestDialog());
            // A refusal must add exactly one toast, holding the no_information_right_now text.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(noInformation, ShadowToast.getTextOfLatestToast());

            // After a flight was found, a refused lookup shows no dialog of that flight.
            SessionSave.saveSession("flight_stats_app_key", BackendStub.APP_KEY, trips);
            lookUp(trips, list, 0);
            latestDialog().dismiss();
            SessionSave.saveSession("flight_stats_app_key", "wrong-key", trips);
            // After a successful lookup, a refused one must neither reopen the earlier flight's
            // dialog nor show more than one more toast, so the count reaches toasts + 2.
            assertSame(lookUp(trips, list, 0), latestDialog());
            assertEquals(toasts + 2, ShadowToast.shownToastCount());
        }
    }
}
