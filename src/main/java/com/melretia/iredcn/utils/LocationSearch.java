/*
 * Constant request field names and values for a location search. RQ_KEY gives the parameter names
 * and RQ_VALUE gives the page and filter codes.
 */
package com.melretia.iredcn.utils;

public final class LocationSearch {
    /**
     * Parameter names as they are sent in the request, including the auth token and the page
     * number.
     */
    public final static class RQ_KEY {
        public static final String AUTHTOKEN = "AuthToken";
        public static final String LOCATIONNAME = "LocationName";
        public static final String ADDRESS = "Address";
        public static final String LATITUDE = "Latitude";
        public static final String LONGITUDE = "Longitude";
        public static final String OUTLETCODE = "OutletCode";
        public static final String POSTALCODE = "PostalCode";
        public static final String SALESREP = "SalesRep";
        public static final String PAGENO = "PageNo";
    }

    /**
     * Page numbers start at FIRST_PAGE, which is 0. The filter codes run from 1 to 6, one per
     * searchable field.
     */
    public final static class RQ_VALUE {
        public static final int FIRST_PAGE = 0;
        public static final int FILTER_CUSTOMER = 1;
        public static final int FILTER_OUTLETCODE = 2;
        public static final int FILTER_ADDRESS = 3;
        public static final int FILTER_POSTALCODE = 4;
        public static final int FILTER_SALESREP = 5;
        public static final int FILTER_SALES_HIERARCHY = 6;
    }
}
