/*
 * Mirrors the backend's trip-list JSON: Gson fills the public fields by matching their names to
 * the reply's keys, so renaming a field breaks its mapping. Keys the reply lacks leave fields
 * null, and every PastBooking value is kept as a String.
 */
package com.ixrolia.driver.data.apiData;

import java.util.List;

/**
 * The backend's reply for a list of trips, read with Gson.
 */
public class UpcomingResponse {

    public int status;
    public String message;
    public List<PastBooking> detail;

    public static class PastBooking {
        public String passengers_log_id;
        public String pickup_time;
        public String pickup_location;
        public String drop_location;
        public String map_image;
        public String profile_image;
        public String flight_number;
        public String notes;
        public String trip_type;
        public String requested_hour_plan;
        public String travel_status;
        public String trip_enroute;
    }
}
