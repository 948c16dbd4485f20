package com.melretia.iredcn.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of user/forgotpassword; the one-time password goes only to the user's mailbox, so otpPassword stays empty.
 */
public class UserForgotPasswordModel implements Serializable
{
	/**
	 * Gson reads fields directly, not accessors, so a getter name such as getSuccess does not
	 * affect parsing.
	 */
	@SerializedName("success")
	@Expose
	private boolean success;
	@SerializedName("message")
	@Expose
	private String message;
	/**
	 * This has no setter. Only parsing fills it, from the otpPassword key, and it is null when the
	 * answer leaves that key out.
	 */
	@SerializedName("otpPassword")
	@Expose
	private String otpPassword;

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

	public String getOtpPassword()
	{
		return otpPassword;
	}
}
