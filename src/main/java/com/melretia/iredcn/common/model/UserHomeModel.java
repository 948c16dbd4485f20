/*
 * Holds one user's home-screen payload as Gson maps it from JSON: profile fields, points and
 * achievement levels, and lists of locations, promotions and survey questions, plus a page number.
 * Each field is bound to its @SerializedName key and has a plain getter and setter with no logic
 * between them. Counters and lists start with non-null defaults, so an absent key reads as zero or
 * empty, but an explicit JSON null still overwrites them, because Gson sets null on non-primitive
 * fields.
 */
package com.melretia.iredcn.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserHomeModel implements Serializable
{
	@SerializedName("success")
	@Expose
	private Boolean success;
	@SerializedName("message")
	@Expose
	private String message;
	@SerializedName("userName")
	@Expose
	private String userName;
	@SerializedName("firstName")
	@Expose
	private String firstName;
	@SerializedName("lastName")
	@Expose
	private String lastName;
	@SerializedName("primaryEmail")
	@Expose
	private String primaryEmail;
	/**
	 * A Boolean wrapper, so a missing key leaves null, and unboxing it then throws
	 * NullPointerException.
	 */
	@SerializedName("isEmployee")
	@Expose
	private Boolean isEmployee;
	@SerializedName("birthDate")
	@Expose
	private String birthDate;
	@SerializedName("contactNumber")
	@Expose
	private String contactNumber;
	@SerializedName("profileImageURL")
	@Expose
	private String profileImageURL;
	/**
	 * Starts at 0, so a payload without the key reads as 0 rather than null. As an Integer, a
	 * fractional value such as 10.5 fails to parse.
	 */
	@SerializedName("totalPoints")
	@Expose
	private Integer totalPoints = 0;
	@SerializedName("achievementLevel")
	@Expose
	private String achievementLevel;
	@SerializedName("achievementLevelURL")
	@Expose
	private String achievementLevelURL;
	/**
	 * Empty by default; Gson fills it with LocationModel elements, and Java serialization of this
	 * model needs those elements to be serializable.
	 */
	@SerializedName("locations")
	@Expose
	private List<LocationModel> locations = new ArrayList<LocationModel>();
	@SerializedName("backgroundImageURL")
	@Expose
	private String backgroundImageURL;
	@SerializedName("language")
	@Expose
	private String language;
	@SerializedName("nextAchievementLevel")
	@Expose
	private String nextAchievementLevel;
	@SerializedName("nextAchievementLevelURL")
	@Expose
	private String nextAchievementLevelURL;
	/**
	 * Defaults to zero. Nothing here derives it from totalPoints, so the two agree only as far as
	 * the payload makes them.
	 */
	@SerializedName("pointsToNextAchievementLevel")
	@Expose
	private Integer pointsToNextAchievementLevel = 0;
	@SerializedName("developerAppVersion")
	@Expose
	private String developerAppVersion;
	@SerializedName("developerAppURL")
	@Expose
	private String developerAppURL;
	@SerializedName("promotions")
	@Expose
	private List<PromotionModel> promotions = new ArrayList<PromotionModel>();

	/**
	 * Holds a list under surveyQuestions, whereas SurveyQuestionModel maps the same key to an
	 * Integer.
	 */
	@SerializedName("surveyQuestions")
	@Expose
	private List<SurveyQuestionFeedbackModel> surveyQuestions = new ArrayList<SurveyQuestionFeedbackModel>();

	@SerializedName("updatedLastSentOn")
	@Expose
	private String updatedLastSentOn;

	/**
	 * Starts at 0; this class has no bound or increment logic for it.
	 */
	@SerializedName("pageNo")
	@Expose
	private Integer pageNo = 0;


	public Boolean getSuccess()
	{
		return success;
	}

	public void setSuccess(Boolean success)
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

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getPrimaryEmail()
	{
		return primaryEmail;
	}

	public void setPrimaryEmail(String primaryEmail)
	{
		this.primaryEmail = primaryEmail;
	}

	public Boolean getIsEmployee()
	{
		return isEmployee;
	}

	public void setIsEmployee(Boolean isEmployee)
	{
		this.isEmployee = isEmployee;
	}

	public String getBirthDate()
	{
		return birthDate;
	}

	public void setBirthDate(String birthDate)
	{
		this.birthDate = birthDate;
	}

	public String getContactNumber()
	{
		return contactNumber;
	}

	public void setContactNumber(String contactNumber)
	{
		this.contactNumber = contactNumber;
	}

	public String getProfileImageURL()
	{
		return profileImageURL;
	}

	public void setProfileImageURL(String profileImageURL)
	{
		this.profileImageURL = profileImageURL;
	}

	public Integer getTotalPoints()
	{
		return totalPoints;
	}

	/**
	 * Accepts null, which replaces the 0 default, so getTotalPoints can still return null.
	 */
	public void setTotalPoints(Integer totalPoints)
	{
		this.totalPoints = totalPoints;
	}

	public String getAchievementLevel()
	{
		return achievementLevel;
	}

	public void setAchievementLevel(String achievementLevel)
	{
		this.achievementLevel = achievementLevel;
	}

	public String getAchievementLevelURL()
	{
		return achievementLevelURL;
	}

	public void setAchievementLevelURL(String achievementLevelURL)
	{
		this.achievementLevelURL = achievementLevelURL;
	}


	/**
	 * Returns the live list, so changes made by the caller alter this model.
	 */
	public List<LocationModel> getLocations()
	{
		return locations;
	}

	/**
	 * Stores the reference as given, null included, after which the empty-list default no longer
	 * guards code that iterates it.
	 */
	public void setLocations(List<LocationModel> locations)
	{
		this.locations = locations;
	}

	public String getBackgroundImageURL()
	{
		return backgroundImageURL;
	}

	public void setBackgroundImageURL(String backgroundImageURL)
	{
		this.backgroundImageURL = backgroundImageURL;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public String getNextAchievementLevel()
	{
		return nextAchievementLevel;
	}

	public void setNextAchievementLevel(String nextAchievementLevel)
	{
		this.nextAchievementLevel = nextAchievementLevel;
	}

	public String getNextAchievementLevelURL()
	{
		return nextAchievementLevelURL;
	}

	public void setNextAchievementLevelURL(String nextAchievementLevelURL)
	{
		this.nextAchievementLevelURL = nextAchievementLevelURL;
	}

	public Integer getPointsToNextAchievementLevel()
	{
		return pointsToNextAchievementLevel;
	}

	public void setPointsToNextAchievementLevel(Integer pointsToNextAchievementLevel)
	{
		this.pointsToNextAchievementLevel = pointsToNextAchievementLevel;
	}

	public String getDeveloperAppVersion()
	{
		return developerAppVersion;
	}

	public void setDeveloperAppVersion(String developerAppVersion)
	{
		this.developerAppVersion = developerAppVersion;
	}

	public String getDeveloperAppURL()
	{
		return developerAppURL;
	}

	public void setDeveloperAppURL(String developerAppURL)
	{
		this.developerAppURL = developerAppURL;
	}

	public List<PromotionModel> getPromotions()
	{
		return promotions;
	}

	public void setPromotions(List<PromotionModel> promotions)
	{
		this.promotions = promotions;
	}

	public List<SurveyQuestionFeedbackModel> getSurveyQuestions()
	{
		return surveyQuestions;
	}

	public void setSurveyQuestions(List<SurveyQuestionFeedbackModel> surveyQuestions)
	{
		this.surveyQuestions = surveyQuestions;
	}

	public String getUpdatedLastSentOn() {
		return updatedLastSentOn;
	}

	public void setUpdatedLastSentOn(String updatedLastSentOn) {
		this.updatedLastSentOn = updatedLastSentOn;
	}

	public Integer getPageNo() {
		return pageNo;
	}

	/**
	 * No range check is made, so a negative page number is stored as is.
	 */
	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}
}
