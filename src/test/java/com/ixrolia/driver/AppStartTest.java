/*
 * Runs the sign-up path end to end against BackendStub: the launcher's config call fills
 * SessionSave, the details screen is filled by tag, the vehicle screen offers the models that came
 * from the backend, and the submitted form is checked field by field in the record the backend
 * stored.
 */
package com.ixrolia.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.ixrolia.driver.utils.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubs.BackendStub;

public class AppStartTest extends BackendTestBase {

    @Test
    public void launcherSignUpTakesDetailsAndBackendModelsToTheBackend() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, launch).setup().get();
        // The config reply arrives through the main looper, so the test waits until model_details,
        // the last value saved, is present.
        waitFor(() -> !SessionSave.getSession("model_details", home).isEmpty());
        assertEquals("http://127.0.0.1:" + BackendStub.PORT + "/flightstatus/", SessionSave.getSession("flight_stats_url", home));
        assertEquals(BackendStub.APP_KEY, SessionSave.getSession("flight_stats_app_key", home));
        assertEquals("0", SessionSave.getSession("skip_flight_stats", home));

        home.findViewById(R.id.sign_up).performClick();
        // The click only records the started Intent; the test builds the next activity from it by
        // hand, since Robolectric does not start it.
        SignUpActivity details = Robolectric.buildActivity(SignUpActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Pairs of field tag and value; the same array later checks that every value reached the
        // backend unchanged.
        String[] values = {"salutation", "Mr", "first_name", "Ravi", "last_name", "Kumar", "mobile_number", "9876543210", "email", "ravi@example.com",
                "password", "secret1", "confirm_password", "secret1", "d_licence_expiry", "2030-01-01", "driver_licence", "DL-42"};
        for (int i = 0; i < values.length; i += 2)
            ((EditText) details.getWindow().getDecorView().findViewWithTag(values[i])).setText(values[i + 1]);
        details.findViewById(R.id.sign_up_next).performClick();
        AddVehicleActivity vehicle = Robolectric.buildActivity(AddVehicleActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();

        SignUpTest.fill(vehicle, "TN 01 AB 1234");
        // fill opened the model picker, so the latest dialog's list holds the models from the
        // backend's config, in their order.
        ListAdapter models = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        String[] offered = new String[models.getCount()];
        for (int i = 0; i < offered.length; i++)
            offered[i] = String.valueOf(models.getItem(i));
        assertEquals(Arrays.asList("Sedan", "SUV", "Van"), Arrays.asList(offered));
        vehicle.findViewById(R.id.add_vehicle_submit).performClick();
        // Submitting calls the backend, so the test waits until the next activity is started.
        waitFor(() -> shadowOf(vehicle).peekNextStartedActivity() != null);
        assertEquals(VerificationActivity.class.getName(), shadowOf(vehicle).getNextStartedActivity().getComponent().getClassName());

        JsonObject driver = backend.drivers().get(0);
        for (int i = 0; i < values.length; i += 2)
            assertEquals(values[i + 1], driver.get(values[i]).getAsString());
        // fill picks position 1, SUV, whose id the backend's record must hold as "2".
        assertEquals("2", driver.get("taxi_model").getAsString());
    }
}
