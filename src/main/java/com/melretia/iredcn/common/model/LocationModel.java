/*
 * Gson fills each field from the JSON key of the same name, and the getters hand the values out.
 * distance is the only field with a setter, so its text can be replaced after parsing.
 */
package com.melretia.iredcn.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An outlet, as the server lists it.
 */
public class LocationModel implements Serializable
{
	@SerializedName("locationId")
	@Expose
	private int locationId;
	@SerializedName("locationName")
	@Expose
	private String locationName;
	@SerializedName("locationCode")
	@Expose
	private String locationCode;
	@SerializedName("locationType")
	@Expose
	private String locationType;
	@SerializedName("locationLogoUrl")
	@Expose
	private String locationLogoUrl;
	@SerializedName("locationSalesRep")
	@Expose
	private String locationSalesRep;
	@SerializedName("streetAddress")
	@Expose
	private String streetAddress;
	@SerializedName("city")
	@Expose
	private String city;
	@SerializedName("state")
	@Expose
	private String state;
	@SerializedName("country")
	@Expose
	private String country;
	@SerializedName("postalCode")
	@Expose
	private String postalCode;
	@SerializedName("latitude")
	@Expose
	private double latitude;
	@SerializedName("longitude")
	@Expose
	private double longitude;
	/**
	 * Distance as text, beside the numeric distanceMeters. The two come from separate keys and
	 * nothing here keeps them in step, so setDistance changes only the text.
	 */
	@SerializedName("distance")
	@Expose
	private String distance;
	@SerializedName("distanceMeters")
	@Expose
	private double distanceMeters;
	@SerializedName("lastSurvey")
	@Expose
	private String lastSurvey;
	@SerializedName("lastSurveyDate")
	@Expose
	private String lastSurveyDate;
	@SerializedName("lastSurveyPoints")
	@Expose
	private int lastSurveyPoints;
	/**
	 * Read through getIsFeedbackAvailable. feedbackAvailableFrom is kept as the server's text and
	 * is not parsed.
	 */
	@SerializedName("isFeedbackAvailable")
	@Expose
	private boolean isFeedbackAvailable;
	@SerializedName("feedbackAvailableFrom")
	@Expose
	private String feedbackAvailableFrom;
	/**
	 * An Integer, unlike the int fields, so a missing or null key gives null rather than 0.
	 * Unboxing a null getSurveyTypeId() into an int throws NullPointerException.
	 */
	@SerializedName("surveyTypeId")
	@Expose
	private Integer surveyTypeId;

	public int getLocationId()
	{
		return locationId;
	}

	public String getLocationName()
	{
		return locationName;
	}

	public String getLocationCode()
	{
		return locationCode;
	}

	public String getLocationType()
	{
		return locationType;
	}

	public String getLocationLogoUrl()
	{
		return locationLogoUrl;
	}

	public String getLocationSalesRep()
	{
		return locationSalesRep;
	}

	public String getStreetAddress()
	{
		return streetAddress;
	}

	public String getCity()
	{
		return city;
	}

	public String getState()
	{
		return state;
	}

	public String getCountry()
	{
		return country;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public String getDistance()
	{
		return distance;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public double getDistanceMeters()
	{
		return distanceMeters;
	}

	public String getLastSurvey()
	{
		return lastSurvey;
	}

	public String getLastSurveyDate()
	{
		return lastSurveyDate;
	}

	public int getLastSurveyPoints()
	{
		return lastSurveyPoints;
	}

	public boolean getIsFeedbackAvailable()
	{
		return isFeedbackAvailable;
	}

	public String getFeedbackAvailableFrom()
	{
		return feedbackAvailableFrom;
	}

	public Integer getSurveyTypeId()
	{
		return surveyTypeId;
	}
}
