/*
 * Pairs a list of location images with the index of the one to show first. Both fields have
 * setters, so the model can be built in code as well as read by Gson.
 */
package com.melretia.iredcn.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The images shown in the media gallery and the one to show first.
 */
public class MediaGalleryModel implements Serializable
{
	@SerializedName("position")
	@Expose
	private int position;
	@SerializedName("locationImages")
	@Expose
	private List<LocationImageModel> locationImages;

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public List<LocationImageModel> getLocationImages()
	{
		return locationImages;
	}

	public void setLocationImages(List<LocationImageModel> locationImages)
	{
		this.locationImages = locationImages;
	}
}
