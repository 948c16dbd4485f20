/*
 * Gson fills the login result's flag, message, auth token, name parts and two URLs from the JSON
 * keys of the same names; only success and message have setters.
 */
package com.melretia.iredcn.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of user/login; kept as JSON in the preferences while the user is logged in.
 */
public class LoginResponse implements Serializable
{
	@SerializedName("success")
	@Expose
	private boolean success;
	@SerializedName("message")
	@Expose
	private String message;
	/**
	 * Each String field stays null when its key is missing from the answer.
	 */
	@SerializedName("authToken")
	@Expose
	private String authToken;
	@SerializedName("firstName")
	@Expose
	private String firstName;
	@SerializedName("lastName")
	@Expose
	private String lastName;
	@SerializedName("profileImageURL")
	@Expose
	private String profileImageURL;
	@SerializedName("helpLinkUrl")
	@Expose
	private String helpLinkUrl;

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

	public String getAuthToken()
	{
		return authToken;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public String getProfileImageURL()
	{
		return profileImageURL;
	}

	public String getHelpLinkUrl()
	{
		return helpLinkUrl;
	}
}
