/*
 * Holds one image address that Gson reads from the JSON key locationImageUrl; MediaGalleryModel
 * keeps a list of these.
 */
package com.melretia.iredcn.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationImageModel implements Serializable
{
	@SerializedName("locationImageUrl")
	@Expose
	private String locationImageUrl;

	public String getLocationImageUrl()
	{
		return locationImageUrl;
	}

	public void setLocationImageUrl(String locationImageUrl)
	{
		this.locationImageUrl = locationImageUrl;
	}
}
