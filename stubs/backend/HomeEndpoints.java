// Part of the stand-in for the app's backend server (see BackendServer): the home screen's endpoints, computed
// from the server's users and outlets (LocationEndpoints): user/home (the outlets nearest to the user, page by page),
// user/profile, and the sales hierarchy (info/getSalesHierarchy, info/getOutletDetail).
// Tests build the hierarchy with server.home.addTerritory(...).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeEndpoints {

    /** Outlets in one page of user/home. */
    public static final int PAGE_SIZE = 10;

    /** A sales territory, in its office and group, with the codes of its outlets. */
    public static class Territory {
        final long officeId, territoryId;
        final String groupCode, officeCode, territoryCode, name;
        public final Set<String> outletCodes = new LinkedHashSet<>();

        Territory(String groupCode, long officeId, String officeCode, long territoryId, String territoryCode, String name) {
            this.groupCode = groupCode;
            this.officeId = officeId;
            this.officeCode = officeCode;
            this.territoryId = territoryId;
            this.territoryCode = territoryCode;
            this.name = name;
        }
    }

    private final BackendServer server;
    private final List<Territory> territories = new ArrayList<>();
    private final Map<String, Map<String, Object>> groups = new LinkedHashMap<>(), offices = new LinkedHashMap<>();

    private HomeEndpoints(BackendServer server) {
        this.server = server;
    }

    static HomeEndpoints register(BackendServer s) {
        HomeEndpoints endpoints = new HomeEndpoints(s);
        s.api("user/home", endpoints::home);
        s.api("user/profile", endpoints::profile);
        s.api("info/getSalesHierarchy", endpoints::salesHierarchy);
        s.api("info/getOutletDetail", endpoints::outletDetail);
        return endpoints;
    }

    /** Adds a territory (and its office and group when they are new); add its outlets' codes to the result. */
    public synchronized Territory addTerritory(String groupCode, String groupName, String officeCode, String officeName,
                                               String territoryCode, String territoryName) {
        Map<String, Object> group = groups.computeIfAbsent(groupCode, code ->
                BackendServer.reply("id", groups.size() + 1L, "Code", code, "Name", groupName));
        Map<String, Object> office = offices.computeIfAbsent(officeCode, code ->
                BackendServer.reply("id", offices.size() + 1L, "GroupId", group.get("id"), "Code", code, "Name", officeName));
        Territory territory = new Territory(groupCode, (Long) office.get("id"), officeCode, territories.size() + 1L,
                territoryCode, territoryName);
        territories.add(territory);
        return territory;
    }

    /** AuthToken, pageNo (1-based), LastSentOn: the user's profile and a page of the outlets nearest to the user. */
    private Object home(BackendServer.Request r) {
        BackendServer.User user = server.userForToken(r.param("AuthToken"));
        if (user == null) {
            return BackendServer.tokenNotValid();
        }
        List<Map<String, Object>> nearest = new ArrayList<>();
        for (LocationEndpoints.Outlet outlet : server.locations.outlets()) {
            double meters = distanceMeters(user.latitude, user.longitude, outlet.latitude, outlet.longitude);
            Map<String, Object> location = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(outlet), Map.class);
            location.put("distanceMeters", meters);
            location.put("distance", String.format(java.util.Locale.ROOT, "%.1f km", meters / 1000));
            nearest.add(location);
        }
        nearest.sort(Comparator.comparingDouble(location -> (Double) location.get("distanceMeters")));
        int page = Math.max(1, Integer.parseInt(r.param("pageNo").trim()));
        List<Map<String, Object>> locations = nearest.subList(Math.min(nearest.size(), (page - 1) * PAGE_SIZE),
                Math.min(nearest.size(), page * PAGE_SIZE));
        Set<Object> surveyTypes = new LinkedHashSet<>();
        for (Map<String, Object> location : locations) {
            surveyTypes.add(location.get("surveyTypeId"));
        }
        List<Map<String, Object>> surveyQuestions = new ArrayList<>();
        for (Object surveyType : surveyTypes) {
            surveyQuestions.add(BackendServer.reply("surveyTypeId", surveyType));
        }
        Map<String, Object> reply = profile(user);
        reply.put("locations", locations);
        reply.put("surveyQuestions", surveyQuestions);
        reply.put("updatedLastSentOn", String.valueOf(System.currentTimeMillis()));
        return reply;
    }

    private Object profile(BackendServer.Request r) {
        BackendServer.User user = server.userForToken(r.param("authToken"));
        return user == null ? BackendServer.tokenNotValid() : profile(user);
    }

    private static Map<String, Object> profile(BackendServer.User user) {
        return BackendServer.reply("success", true, "message", "", "userName", user.email, "firstName", user.firstName,
                "lastName", user.lastName, "primaryEmail", user.email, "profileImageURL", user.profileImageUrl);
    }

    private synchronized Object salesHierarchy(BackendServer.Request r) {
        if (server.userForToken(r.param("authToken")) == null) {
            return BackendServer.tokenNotValid();
        }
        List<Map<String, Object>> salesTerritories = new ArrayList<>();
        for (Territory territory : territories) {
            salesTerritories.add(BackendServer.reply("id", territory.territoryId, "OfficeId", territory.officeId,
                    "Code", territory.territoryCode, "Name", territory.name));
        }
        return BackendServer.reply("success", true, "salesGroups", groups.values(), "salesOffices", offices.values(),
                "salesTerritories", salesTerritories);
    }

    /** authToken, SalesGroupCode, SalesOfficeCode, SalesTerritoryCode: the outlets of that territory. */
    private synchronized Object outletDetail(BackendServer.Request r) {
        if (server.userForToken(r.param("authToken")) == null) {
            return BackendServer.tokenNotValid();
        }
        List<LocationEndpoints.Outlet> locations = new ArrayList<>();
        for (Territory territory : territories) {
            if (territory.groupCode.equals(r.param("SalesGroupCode")) && territory.officeCode.equals(r.param("SalesOfficeCode"))
                    && territory.territoryCode.equals(r.param("SalesTerritoryCode"))) {
                for (LocationEndpoints.Outlet outlet : server.locations.outlets()) {
                    if (territory.outletCodes.contains(outlet.locationCode)) {
                        locations.add(outlet);
                    }
                }
            }
        }
        return BackendServer.reply("success", true, "message", locations.size() + " outlets", "locations", locations);
    }

    /** The great-circle distance between two positions, in meters. */
    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
