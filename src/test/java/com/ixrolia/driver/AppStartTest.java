package com.ixrolia.driver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.ixrolia.driver.data.CommonData;
import com.ixrolia.driver.utils.SessionSave;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.BackendStub;

public class AppStartTest extends BackendTestBase {

    @Test
    public void launcherSavesSettingsAndOpensSignUp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, launch).setup().get();
        waitFor(() -> !SessionSave.getSession("flight_stats_url", home).isEmpty());
        assertEquals("http://127.0.0.1:" + BackendStub.PORT + "/flightstatus/", SessionSave.getSession("flight_stats_url", home));
        assertEquals(BackendStub.APP_KEY, SessionSave.getSession("flight_stats_app_key", home));
        assertEquals("0", SessionSave.getSession("skip_flight_stats", home));

        CommonData.addVehicleResponse = "";
        AddVehicleActivity.startActivity(home, home.findViewById(R.id.open_trips), home.getString(R.string.trans_tool_next));
        AddVehicleActivity signUp = Robolectric.buildActivity(AddVehicleActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TextInputLayout vehicleNo = signUp.findViewById(R.id.vehicle_no);
        assertEquals(MyApplication.getInstance().getTypeFace(1), vehicleNo.getTypeface());
        assertEquals(signUp.findViewById(R.id.edt_vehicle_no), vehicleNo.getEditText());
        assertEquals(signUp.getString(R.string.upload_taxi_image), ((TextView) signUp.findViewById(R.id.upload_taxi_image)).getText().toString());
    }
}
