/*
 * Gson reads only the surveyTypeId key. As an Integer it stays null when the key is missing, and
 * there is no setter.
 */
package com.melretia.iredcn.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The survey of one survey type.
 */
public class SurveyQuestionFeedbackModel implements Serializable
{
	@SerializedName("surveyTypeId")
	@Expose
	private Integer surveyTypeId;

	public Integer getSurveyTypeId()
	{
		return surveyTypeId;
	}
}
