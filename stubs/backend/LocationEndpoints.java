// Part of the stand-in for the app's backend server (see BackendServer): the outlets with their positions,
// kept in the server's memory, and the location/search endpoint that filters and pages them.
// Tests seed the outlets with server.locations.addOutlet(...).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LocationEndpoints {

    /** Outlets in one answer of location/search when the request names a PageNo. */
    public static final int PAGE_SIZE = 10;

    /** An outlet; the fields are the JSON keys of the app's LocationModel. */
    public static class Outlet {
        public int locationId;
        public String locationName;
        public String locationCode;
        public String locationType = "";
        public String locationLogoUrl = "";
        public String locationSalesRep = "";
        public String streetAddress = "";
        public String city = "";
        public String state = "";
        public String country = "";
        public String postalCode = "";
        public double latitude;
        public double longitude;
        public String lastSurvey = "";
        public String lastSurveyDate = "";
        public int lastSurveyPoints;
        public boolean isFeedbackAvailable = true;
        public String feedbackAvailableFrom = "";
        public Integer surveyTypeId = 1;
    }

    private final BackendServer server;
    private final AtomicInteger nextLocationId = new AtomicInteger(1);
    private final List<Outlet> outlets = new CopyOnWriteArrayList<>();

    private LocationEndpoints(BackendServer server) {
        this.server = server;
    }

    static LocationEndpoints register(BackendServer s) {
        LocationEndpoints endpoints = new LocationEndpoints(s);
        s.api("location/search", endpoints::search);
        return endpoints;
    }

    /** Adds an outlet at that position; change its other fields on the returned object. */
    public Outlet addOutlet(String code, String name, double latitude, double longitude) {
        Outlet o = new Outlet();
        o.locationId = nextLocationId.getAndIncrement();
        o.locationCode = code;
        o.locationName = name;
        o.latitude = latitude;
        o.longitude = longitude;
        outlets.add(o);
        return o;
    }

    /** All outlets, in the order they were added. */
    public List<Outlet> outlets() {
        return Collections.unmodifiableList(outlets);
    }

    /**
     * AuthToken; optional filters LocationName, OutletCode, Address (street, city, state or country), PostalCode,
     * SalesRep (case-insensitive, part of the text); optional PageNo (1-based, PAGE_SIZE outlets a page, all without).
     */
    private Object search(BackendServer.Request r) {
        if (server.userForToken(r.param("AuthToken")) == null) {
            return BackendServer.tokenNotValid();
        }
        List<Outlet> found = new ArrayList<>();
        for (Outlet o : outlets) {
            if (matches(r.param("LocationName"), o.locationName)
                    && matches(r.param("OutletCode"), o.locationCode)
                    && matches(r.param("Address"), o.streetAddress, o.city, o.state, o.country)
                    && matches(r.param("PostalCode"), o.postalCode)
                    && matches(r.param("SalesRep"), o.locationSalesRep)) {
                found.add(o);
            }
        }
        String pageNo = r.param("PageNo");
        if (pageNo != null) {
            int page = Integer.parseInt(pageNo.trim());
            int from = Math.min(found.size(), Math.max(0, (page - 1) * PAGE_SIZE));
            found = found.subList(from, Math.min(found.size(), from + PAGE_SIZE));
        }
        return BackendServer.reply("success", true, "message", found.size() + " outlets", "locations", found);
    }

    private static boolean matches(String filter, String... values) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        String wanted = filter.trim().toLowerCase(Locale.ROOT);
        for (String value : values) {
            if (value != null && value.toLowerCase(Locale.ROOT).contains(wanted)) {
                return true;
            }
        }
        return false;
    }
}
