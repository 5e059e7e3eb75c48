/*
 * Drives AddVehicleActivity, the last sign-up step, against BackendStub, entering it as
 * SignUpActivity would by setting CommonData.addVehicleResponse first. Small helpers type into
 * fields, pick a model from its list dialog, press dialog buttons and read the latest dialog's
 * message. The tests cover the full path with a cropped gallery photo, the order of empty-field
 * alerts, the backend's refusals shown as text, failed and offline submits, and the confirmation
 * before going back.
 */
package com.ixrolia.driver;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixrolia.driver.data.CommonData;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.Collections;

public class SignUpTest extends BackendTestBase {

    /**
     * Builds the JSON text SignUpActivity would leave in CommonData, with two models, Sedan id "1"
     * and SUV id "2"; email and confirm password vary so tests can make the backend refuse a
     * mismatch or a duplicate.
     */
    private static String signUpResponse(String email, String confirmPassword) {
        return "{\"detail\": {\"salutation\": \"Mr\", \"first_name\": \"Ravi\", \"last_name\": \"Kumar\", \"mobile_number\": \"9876543210\","
                + " \"email\": \"" + email + "\", \"password\": \"secret1\", \"confirm_password\": \"" + confirmPassword + "\","
                + " \"d_licence_expiry\": \"2030-01-01\", \"driver_licence\": \"DL-42\", \"licence_file\": \"\"},"
                + " \"model_details\": [{\"model_id\": \"1\", \"model_name\": \"Sedan\"}, {\"model_id\": \"2\", \"model_name\": \"SUV\"}]}";
    }

    /** Opens the screen as the sign-up step before it does. */
    private static AddVehicleActivity openSignUp(String response) {
        CommonData.addVehicleResponse = response;
        // HomeScreenActivity only supplies an Activity and a view for
        // AddVehicleActivity.startActivity; the Intent it records then builds the screen under
        // test.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        AddVehicleActivity.startActivity(home, home.findViewById(R.id.open_trips), home.getString(R.string.trans_tool_next));
        return Robolectric.buildActivity(AddVehicleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void setText(AddVehicleActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void pickModel(AddVehicleActivity activity, int position) {
        // Clicking the models field opens a list dialog, and the item click picks by position: 0
        // for Sedan and 1 for SUV with signUpResponse's models.
        activity.findViewById(R.id.edt_vehicle_models).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
    }

    /** An alert's button reports its click through the main looper. */
    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the vehicle form with the second model; AppStartTest fills it the same way. */
    static void fill(AddVehicleActivity activity, String taxiNo) {
        setText(activity, R.id.edt_vehicle_no, taxiNo);
        pickModel(activity, 1);
        setText(activity, R.id.edt_vehicle_owner_name, "Ravi Kumar");
        setText(activity, R.id.edt_vehicle_manufacturer, "Tata");
    }

    private static void submit(AddVehicleActivity activity) {
        activity.findViewById(R.id.add_vehicle_submit).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog was shown or it has no standard message view, so
        // waitFor can poll this before the backend replies without failing.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void signUpWithModelAndGalleryPhotoReachesBackendAndOpensVerification() throws Exception {
        AddVehicleActivity activity = openSignUp(signUpResponse("ravi@example.com", "secret1"));
        fill(activity, "TN 01 AB 1234");
        // fill picked position 1, so the field shows the second model's name.
        assertEquals("SUV", text(activity, R.id.edt_vehicle_models));

        activity.findViewById(R.id.upload_taxi_image).performClick();
        // The photo button first shows a dialog with the str_media text.
        assertEquals(activity.getString(R.string.str_media), dialogMessage());
        // Its positive button leads to a request for both storage permissions, checked next.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        String[] storage = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Drops the next started Intent, if any, so the later read returns the one the negative
        // button starts.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity.getApplication()).grantPermissions(storage);
        // Grants the permissions and delivers the grant to the activity by hand, as Robolectric
        // shows no permission prompt.
        activity.onRequestPermissionsResult(113, storage, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});

        // The negative button opens the gallery through an ACTION_PICK Intent.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(activity.getFilesDir(), "car.png");
        // A real PNG is copied into app storage, so the picked Uri points at a readable image.
        Files.copy(Paths.get("stubs/placeholder.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Returning the file's Uri as the pick result leads the activity to start uCrop, checked
        // next.
        shadowOf(activity).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // uCrop writes its crop to the output it was given; here the crop is the photo itself.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop is written to taxiImage.png, the name that later shows in txt_file_name.
        assertEquals("taxiImage.png", output.getLastPathSegment());
        Files.copy(photo.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop, RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The label changes only after the crop result is handled, so the test polls for it.
        waitFor(() -> text(activity, R.id.txt_file_name).equals("taxiImage.png"));

        submit(activity);
        // Submitting calls the backend, so the next activity starts only after its reply.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent verification = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), verification.getComponent().getClassName());
        // The screen finishes itself as it opens verification.
        assertTrue(activity.isFinishing());

        JsonObject driver = backend.drivers().get(0);
        assertEquals("TN 01 AB 1234", driver.get("taxi_no").getAsString());
        assertEquals("2", driver.get("taxi_model").getAsString());
        assertEquals("ravi@example.com", driver.get("email").getAsString());
        // No profile photo was chosen, so the backend received an empty profile_image.
        assertEquals("", driver.get("profile_image").getAsString());
        String taxiImage = driver.get("taxi_image").getAsString();
        assertFalse(taxiImage.isEmpty());
        // The taxi image arrives as Base64, possibly with line breaks, which the MIME decoder
        // tolerates.
        assertTrue(Base64.getMimeDecoder().decode(taxiImage).length > 0);

        // The backend's reply is passed on as the otp_res extra, and its driver_id matches the
        // stored record.
        JSONObject otpRes = new JSONObject(verification.getStringExtra("otp_res"));
        assertEquals(1, otpRes.getInt("status"));
        assertEquals(driver.get("driver_id").getAsString(), otpRes.getJSONObject("detail").getString("driver_id"));
        // Builds VerificationActivity from that Intent to check that it shows the reply's message.
        VerificationActivity next = Robolectric.buildActivity(VerificationActivity.class, verification).setup().get();
        assertEquals(otpRes.getString("message"), text(next, R.id.otp_message));
    }

    @Test
    public void emptyFieldsAreReportedOneAtATimeInOrder() {
        AddVehicleActivity activity = openSignUp(signUpResponse("ravi@example.com", "secret1"));
        // Each submit with a gap shows one alert for the first empty field, in the order number,
        // model, owner name, manufacturer; filling that field moves the alert on to the next.
        submit(activity);
        assertEquals(activity.getString(R.string.fleet_no_signup), dialogMessage());
        setText(activity, R.id.edt_vehicle_no, "TN 01 AB 1234");
        submit(activity);
        assertEquals(activity.getString(R.string.model_signup), dialogMessage());
        // Position 0 is Sedan, model id "1", which the stored record is checked for at the end.
        pickModel(activity, 0);
        submit(activity);
        assertEquals(activity.getString(R.string.fleet_vehicle_name), dialogMessage());
        setText(activity, R.id.edt_vehicle_owner_name, "Ravi Kumar");
        submit(activity);
        assertEquals(activity.getString(R.string.fleet_menu), dialogMessage());

        setText(activity, R.id.edt_vehicle_manufacturer, "Tata");
        submit(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Only the last, complete form reached the backend, with the first model's id.
        assertEquals(1, Collections.frequency(backend.requests(), "driver_signup"));
        assertEquals("1", backend.drivers().get(0).get("taxi_model").getAsString());
    }

    @Test
    public void backendRefusalsShowTheirText() {
        // The confirm password differs, yet the form is sent and the backend's own refusal text is
        // shown, so that check happens on the backend.
        AddVehicleActivity mismatch = openSignUp(signUpResponse("ravi@example.com", "secret2"));
        fill(mismatch, "TN 01 AB 1234");
        submit(mismatch);
        waitFor(() -> dialogMessage().equals("Password and confirm password do not match"));

        // A valid sign-up stores the first driver with this email.
        AddVehicleActivity first = openSignUp(signUpResponse("ravi@example.com", "secret1"));
        fill(first, "TN 01 AB 1234");
        submit(first);
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);

        // The same email with another taxi number is refused; the screen stays open and only one
        // driver exists, so neither refusal stored a record.
        AddVehicleActivity again = openSignUp(signUpResponse("ravi@example.com", "secret1"));
        fill(again, "TN 02 CD 5678");
        submit(again);
        waitFor(() -> dialogMessage().equals("This email is already signed up"));
        assertFalse(again.isFinishing());
        assertEquals(1, backend.drivers().size());
    }

    @Test
    public void failedCallAndOfflineSendNothingAndSaySo() throws Exception {
        AddVehicleActivity activity = openSignUp(signUpResponse("ravi@example.com", "secret1"));
        fill(activity, "TN 01 AB 1234");
        // With the server stopped the call fails at the network level, which
        // APIService_Retrofit_JSON reports with isSuccess false, and the screen shows the
        // server_error toast.
        backend.stop();
        submit(activity);
        waitFor(() -> activity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));

        // A fresh server on the same port, so any request that slipped through would be recorded.
        backend = stubs.BackendStub.start(stubs.BackendStub.PORT);
        // Marking every network disconnected makes the activity's connectivity check fail.
        for (NetworkInfo network : activity.getSystemService(ConnectivityManager.class).getAllNetworkInfo())
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        submit(activity);
        // The offline alert is checked at once, without waitFor, since no backend reply is
        // involved.
        assertEquals(activity.getString(R.string.check_net_connection), dialogMessage());
        // Gives a request time to arrive had one been sent, then checks that none was stored.
        Thread.sleep(200);
        assertTrue(backend.drivers().isEmpty());
    }

    @Test
    public void backAsksFirstAndOkOpensHome() {
        AddVehicleActivity activity = openSignUp(signUpResponse("ravi@example.com", "secret1"));
        // The back icon and the system back both raise the same confirmation, kept in the
        // activity's alertmDialog field.
        activity.findViewById(R.id.back_icon).performClick();
        Dialog ask = activity.alertmDialog;
        assertTrue(ask.isShowing());
        assertEquals(activity.getString(R.string.message_alert_back), ((TextView) ask.findViewById(R.id.message_text)).getText().toString());
        // button_failure only dismisses the dialog, and the screen stays.
        ask.findViewById(R.id.button_failure).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // button_success finishes the screen and starts HomeScreenActivity.
        activity.alertmDialog.findViewById(R.id.button_success).performClick();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
        // Building home from that Intent checks that the launcher starts from it.
        Robolectric.buildActivity(HomeScreenActivity.class, home).setup();
    }
}
