/*
 * Gson fills a success flag, a message and the list of outlets from the JSON answer.
 */
package com.melretia.iredcn.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answer of location/search and info/getOutletDetail.
 */
public class LocationListModel implements Serializable
{
	@SerializedName("success")
	@Expose
	private boolean success;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("locations")
	@Expose
	private List<LocationModel> locations = new ArrayList<LocationModel>();

	public boolean getSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public List<LocationModel> getLocations()
	{
		return locations;
	}
}
