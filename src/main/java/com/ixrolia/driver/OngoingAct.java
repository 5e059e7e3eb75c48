/*
 * Displays the tracked trip as the "trip_id" label text, then "# ", then the id saved in
 * SessionSave; with no id saved, only the label and "# " show.
 */
package com.ixrolia.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ixrolia.driver.utils.NC;
import com.ixrolia.driver.utils.SessionSave;

/**
 * The trip being tracked: the one whose id UpcomingAdapter saved as "trip_id".
 */
public class OngoingAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ongoing_act);
        ((TextView) findViewById(R.id.ongoing_trip_id)).setText(NC.getString(R.string.trip_id) + "# " + SessionSave.getSession("trip_id", this));
    }
}
