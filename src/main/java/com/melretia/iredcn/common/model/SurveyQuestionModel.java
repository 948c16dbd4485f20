/*
 * Holds one survey question record as Gson maps it to and from JSON: each field is bound to the
 * JSON key named in its @SerializedName, and every field has a plain getter and setter with no
 * logic or checks between them. Question settings (type, options, length and value bounds,
 * required flags), an answer (response, images, coordinates) and survey, outlet and scoring
 * details all sit in the same flat object, so one class can carry any of these payloads with
 * unused keys left null. Because it is Serializable, every field's runtime value must also be
 * serializable for Java object streams to write it.
 */
package com.melretia.iredcn.common.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the implicit no-argument constructor, which Gson calls, so the field initializers below run
 * before JSON values are applied. No serialVersionUID is declared, so the JVM computes one from
 * the class shape, and adding or removing members changes it and breaks reading instances written
 * before the change. Each serialized name must stay unique, or Gson throws
 * IllegalArgumentException when it builds the adapter.
 */
public class SurveyQuestionModel implements Serializable
{
	/**
	 * The explicit null has the same effect as no initializer; a payload without this key leaves
	 * it null. The value is kept as raw text, and nothing here parses it.
	 */
	@SerializedName("createdOn")
	@Expose
	private String createdOn = null;
	/**
	 * A Boolean wrapper rather than boolean, so a payload without this key leaves it null, and
	 * code that unboxes getSuccess() in a condition throws NullPointerException in that case.
	 */
	@SerializedName("success")
	@Expose
	private Boolean success;
	@SerializedName("message")
	@Expose
	private String message;
	/**
	 * A nullable Integer: comparing two ids with == compares references, which only matches inside
	 * the cached range of -128 to 127, so two ids of 200 compare false; compare with equals.
	 */
	@SerializedName("surveyQuestionId")
	@Expose
	private Integer surveyQuestionId;
	@SerializedName("surveyQuestion")
	@Expose
	private String surveyQuestion;
	@SerializedName("surveyTypeId")
	@Expose
	private Integer surveyTypeId;
	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("forEmployee")
	@Expose
	private Boolean forEmployee;
	/**
	 * The options arrive as one string, not a list, and this class does no splitting.
	 */
	@SerializedName("options")
	@Expose
	private String options;
	/**
	 * Declared as Object, so Gson picks the runtime type from the JSON token: a number becomes
	 * Double (1 reads back as 1.0), a string becomes String, an array becomes ArrayList and an
	 * object becomes LinkedTreeMap. Check the type before casting.
	 */
	@SerializedName("choiceType")
	@Expose
	private Object choiceType;
	@SerializedName("regex")
	@Expose
	private String regex;
	/**
	 * Integer, not Boolean: the JSON value must be a whole number such as 0 or 1, and either true
	 * or 2.5 makes deserialization fail with a JsonSyntaxException.
	 */
	@SerializedName("allowDecimal")
	@Expose
	private Integer allowDecimal;
	/**
	 * The bounds are only stored; nothing in this class checks that minLength <= maxLength or
	 * applies them to response.
	 */
	@SerializedName("minLength")
	@Expose
	private Integer minLength;
	@SerializedName("maxLength")
	@Expose
	private Integer maxLength;
	/**
	 * These bounds are whole numbers, so a fractional limit such as 0.5 fails to parse, unlike
	 * point, which is a Double.
	 */
	@SerializedName("minValue")
	@Expose
	private Integer minValue;
	@SerializedName("maxValue")
	@Expose
	private Integer maxValue;
	@SerializedName("defaultValue")
	@Expose
	private String defaultValue;
	@SerializedName("required")
	@Expose
	private Boolean required;
	@SerializedName("additionalText")
	@Expose
	private Boolean additionalText;
	@SerializedName("additionalTextRequired")
	@Expose
	private Boolean additionalTextRequired;
	@SerializedName("imageRequired")
	@Expose
	private Boolean imageRequired;
	/**
	 * Gets the same Object handling as choiceType, and whatever it holds must be serializable for
	 * Java serialization of this model to succeed.
	 */
	@SerializedName("imageSelect")
	@Expose
	private Object imageSelect;
	@SerializedName("image")
	@Expose
	private Integer image;
	@SerializedName("questionCategoryId")
	@Expose
	private Integer questionCategoryId;
	@SerializedName("questionCategory")
	@Expose
	private String questionCategory;
	/**
	 * Holds a single string rather than a list of ids, and no splitting happens here.
	 */
	@SerializedName("productIds")
	@Expose
	private String productIds;
	@SerializedName("customText")
	@Expose
	private Boolean customText;
	@SerializedName("photo")
	@Expose
	private Boolean photo;
	@SerializedName("surveyDetailId")
	@Expose
	private Integer surveyDetailId;
	@SerializedName("question")
	@Expose
	private String question;
	/**
	 * A Double, so fractional scores such as 2.5 parse, and integer JSON such as 3 is stored as
	 * 3.0.
	 */
	@SerializedName("point")
	@Expose
	private Double point;
	@SerializedName("questionNumber")
	@Expose
	private Integer questionNumber;
	@SerializedName("redScorePoint")
	@Expose
	private Integer redScorePoint;
	@SerializedName("imageCount")
	@Expose
	private Integer imageCount;

	/**
	 * Starts as an empty ArrayList, so a payload without this key yields an empty list. An
	 * explicit JSON null, or setResponseImage(null), replaces it with null, so code that iterates
	 * it must check for null.
	 */
	@SerializedName("responseImage")
	@Expose
	private List<String> responseImage = new ArrayList<>();
	/**
	 * Defaults the same way as responseImage: empty when the key is absent, null when the JSON
	 * sets it to null.
	 */
	@SerializedName("productImages")
	@Expose
	private List<String> productImages = new ArrayList<>();

	@SerializedName("response")
	@Expose
	private String response = null;

	/**
	 * Gson parses the nested JSON object into a LocationImageModel. For Java serialization of this
	 * model, that class must be Serializable too, or writing throws NotSerializableException.
	 */
	@SerializedName("locationImageModel")
	@Expose
	private LocationImageModel locationImageModel = null;

	/**
	 * The coordinates are wrapper Doubles, so null means the value was absent, which is not the
	 * same as 0.0.
	 */
	@SerializedName("latitude")
	@Expose
	private Double latitude;

	@SerializedName("longitude")
	@Expose
	private Double longitude;
	@SerializedName("overAllFeedbackId")
	@Expose
	private Integer overAllFeedbackId;
	@SerializedName("surveyCategory")
	@Expose
	private String surveyCategory;
	@SerializedName("surveyId")
	@Expose
	private Integer surveyId;
	@SerializedName("username")
	@Expose
	private String username;

	@SerializedName("overAllFeedback")
	@Expose
	private String overAllFeedback;

	@SerializedName("outletName")
	@Expose
	private String outletName;

	@SerializedName("outletCode")
	@Expose
	private String outletCode;

	@SerializedName("street")
	@Expose
	private String street;

	@SerializedName("city")
	@Expose
	private String city;

	@SerializedName("state")
	@Expose
	private String state;

	@SerializedName("country")
	@Expose
	private String country;

	@SerializedName("surveyType")
	@Expose
	private String surveyType;

	@SerializedName("surveyPoints")
	@Expose
	private Double surveyPoints;

	@SerializedName("consumerId")
	@Expose
	private Integer consumerId;

	@SerializedName("primaryEmail")
	@Expose
	private String primaryEmail;

	/**
	 * Stored apart from issues; nothing here keeps the count in step with the issues text.
	 */
	@SerializedName("issueCount")
	@Expose
	private Integer issueCount;

	@SerializedName("issues")
	@Expose
	private String issues;

	@SerializedName("clientId")
	@Expose
	private Integer clientId;

	/**
	 * A single Integer under the key surveyQuestions, while UserHomeModel maps the same key to a
	 * list, so one payload cannot be read as both types.
	 */
	@SerializedName("surveyQuestions")
	@Expose
	private Integer surveyQuestions;

	/**
	 * A Double here, while UserHomeModel reads totalPoints as an Integer, so 10.5 parses into this
	 * class but not into that one.
	 */
	@SerializedName("totalPoints")
	@Expose
	private Double totalPoints;

	/**
	 * The accessors keep the is prefix (getIsLatestSurveyed). Gson reads the field and not the
	 * methods, so renaming the methods leaves the JSON key unchanged.
	 */
	@SerializedName("isLatestSurveyed")
	@Expose
	private Boolean isLatestSurveyed;
	@SerializedName("duration")
	@Expose
	private Integer duration;
	@SerializedName("redScore")
	@Expose
	private Integer redScore;
	/**
	 * Nothing here checks that redScore stays at or below this value.
	 */
	@SerializedName("maxRedScore")
	@Expose
	private Integer maxRedScore;
	@SerializedName("startDate")
	@Expose
	private String startDate;
	@SerializedName("surveyDateTime")
	@Expose
	private String surveyDateTime;

	@SerializedName("surveyQuestionModifiedOn")
	@Expose
	private String surveyQuestionModifiedOn;

	@SerializedName("surveyTypeModifiedOn")
	@Expose
	private String surveyTypeModifiedOn;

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

	public Integer getSurveyQuestionId()
	{
		return surveyQuestionId;
	}

	public void setSurveyQuestionId(Integer surveyQuestionId)
	{
		this.surveyQuestionId = surveyQuestionId;
	}

	public String getSurveyQuestion()
	{
		return surveyQuestion;
	}

	public void setSurveyQuestion(String surveyQuestion)
	{
		this.surveyQuestion = surveyQuestion;
	}

	public Integer getSurveyTypeId()
	{
		return surveyTypeId;
	}

	public void setSurveyTypeId(Integer surveyTypeId)
	{
		this.surveyTypeId = surveyTypeId;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public Boolean getForEmployee()
	{
		return forEmployee;
	}

	public void setForEmployee(Boolean forEmployee)
	{
		this.forEmployee = forEmployee;
	}

	public String getOptions()
	{
		return options;
	}

	public void setOptions(String options)
	{
		this.options = options;
	}

	/**
	 * Returns whatever Gson or the setter stored; see the field for the runtime types Gson
	 * produces.
	 */
	public Object getChoiceType()
	{
		return choiceType;
	}

	/**
	 * Accepts any object; storing one that is not Serializable makes Java serialization of this
	 * model throw.
	 */
	public void setChoiceType(Object choiceType)
	{
		this.choiceType = choiceType;
	}

	public String getRegex()
	{
		return regex;
	}

	/**
	 * The pattern is stored as text only, with nothing compiling it here, so an invalid pattern is
	 * accepted without error.
	 */
	public void setRegex(String regex)
	{
		this.regex = regex;
	}

	public Integer getAllowDecimal()
	{
		return allowDecimal;
	}

	public void setAllowDecimal(Integer allowDecimal)
	{
		this.allowDecimal = allowDecimal;
	}

	public Integer getMinLength()
	{
		return minLength;
	}

	public void setMinLength(Integer minLength)
	{
		this.minLength = minLength;
	}

	public Integer getMaxLength()
	{
		return maxLength;
	}

	public void setMaxLength(Integer maxLength)
	{
		this.maxLength = maxLength;
	}

	public Integer getMinValue()
	{
		return minValue;
	}

	public void setMinValue(Integer minValue)
	{
		this.minValue = minValue;
	}

	public Integer getMaxValue()
	{
		return maxValue;
	}

	public void setMaxValue(Integer maxValue)
	{
		this.maxValue = maxValue;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public Boolean getRequired()
	{
		return required;
	}

	public void setRequired(Boolean required)
	{
		this.required = required;
	}

	public Boolean getAdditionalText()
	{
		return additionalText;
	}

	public void setAdditionalText(Boolean additionalText)
	{
		this.additionalText = additionalText;
	}

	public Boolean getAdditionalTextRequired()
	{
		return additionalTextRequired;
	}

	public void setAdditionalTextRequired(Boolean additionalTextRequired)
	{
		this.additionalTextRequired = additionalTextRequired;
	}

	public Boolean getImageRequired()
	{
		return imageRequired;
	}

	public void setImageRequired(Boolean imageRequired)
	{
		this.imageRequired = imageRequired;
	}

	public Object getImageSelect()
	{
		return imageSelect;
	}

	public void setImageSelect(Object imageSelect)
	{
		this.imageSelect = imageSelect;
	}

	public Integer getImage()
	{
		return image;
	}

	public void setImage(Integer image)
	{
		this.image = image;
	}

	public Integer getQuestionCategoryId()
	{
		return questionCategoryId;
	}

	public void setQuestionCategoryId(Integer questionCategoryId)
	{
		this.questionCategoryId = questionCategoryId;
	}

	public String getQuestionCategory()
	{
		return questionCategory;
	}

	public void setQuestionCategory(String questionCategory)
	{
		this.questionCategory = questionCategory;
	}

	public String getProductIds()
	{
		return productIds;
	}

	public void setProductIds(String productIds)
	{
		this.productIds = productIds;
	}

	public Boolean getCustomText()
	{
		return customText;
	}

	public void setCustomText(Boolean customText)
	{
		this.customText = customText;
	}

	public Boolean getPhoto()
	{
		return photo;
	}

	public void setPhoto(Boolean photo)
	{
		this.photo = photo;
	}

	public Integer getSurveyDetailId()
	{
		return surveyDetailId;
	}

	public void setSurveyDetailId(Integer surveyDetailId)
	{
		this.surveyDetailId = surveyDetailId;
	}

	public String getQuestion()
	{
		return question;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public Double getPoint()
	{
		return point;
	}

	public void setPoint(Double point)
	{
		this.point = point;
	}

	public String getCreatedOn()
	{
		return createdOn;
	}

	public void setCreatedOn(String createdOn)
	{
		this.createdOn = createdOn;
	}

	public Integer getQuestionNumber()
	{
		return questionNumber;
	}

	public void setQuestionNumber(Integer questionNumber)
	{
		this.questionNumber = questionNumber;
	}

	public Integer getRedScorePoint()
	{
		return redScorePoint;
	}

	public void setRedScorePoint(Integer redScorePoint)
	{
		this.redScorePoint = redScorePoint;
	}

	public Integer getImageCount()
	{
		return imageCount;
	}

	public void setImageCount(Integer imageCount)
	{
		this.imageCount = imageCount;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this model without a
	 * call to setResponseImage.
	 */
	public List<String> getResponseImage()
	{
		return responseImage;
	}

	/**
	 * Stores the given reference with no copy or null check, so later changes the caller makes to
	 * that list show up here.
	 */
	public void setResponseImage(List<String> responseImage)
	{
		this.responseImage = responseImage;
	}

	/**
	 * Returns the live list, so changes made through it alter this model.
	 */
	public List<String> getProductImages()
	{
		return productImages;
	}

	public void setProductImages(List<String> productImages)
	{
		this.productImages = productImages;
	}

	public String getResponse()
	{
		return response;
	}

	public void setResponse(String response)
	{
		this.response = response;
	}

	/**
	 * Returns null unless the payload or the setter supplied a value.
	 */
	public LocationImageModel getLocationImageModel()
	{
		return locationImageModel;
	}

	public void setLocationImageModel(LocationImageModel locationImageModel)
	{
		this.locationImageModel = locationImageModel;
	}

	public Double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}

	public Double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}

	public Integer getOverAllFeedbackId()
	{
		return overAllFeedbackId;
	}

	public void setOverAllFeedbackId(Integer overAllFeedbackId)
	{
		this.overAllFeedbackId = overAllFeedbackId;
	}

	public String getSurveyCategory()
	{
		return surveyCategory;
	}

	public void setSurveyCategory(String surveyCategory)
	{
		this.surveyCategory = surveyCategory;
	}

	public Integer getSurveyId()
	{
		return surveyId;
	}

	public void setSurveyId(Integer surveyId)
	{
		this.surveyId = surveyId;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getOverAllFeedback()
	{
		return overAllFeedback;
	}

	public void setOverAllFeedback(String overAllFeedback)
	{
		this.overAllFeedback = overAllFeedback;
	}

	public String getOutletName()
	{
		return outletName;
	}

	public void setOutletName(String outletName)
	{
		this.outletName = outletName;
	}

	public String getOutletCode()
	{
		return outletCode;
	}

	public void setOutletCode(String outletCode)
	{
		this.outletCode = outletCode;
	}

	public String getStreet()
	{
		return street;
	}

	public void setStreet(String street)
	{
		this.street = street;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getSurveyType()
	{
		return surveyType;
	}

	public void setSurveyType(String surveyType)
	{
		this.surveyType = surveyType;
	}

	public Double getSurveyPoints() {
		return surveyPoints;
	}

	public void setSurveyPoints(Double surveyPoints) {
		this.surveyPoints = surveyPoints;
	}

	public Integer getConsumerId() {
		return consumerId;
	}

	public void setConsumerId(Integer consumerId) {
		this.consumerId = consumerId;
	}

	public String getPrimaryEmail() {
		return primaryEmail;
	}

	public void setPrimaryEmail(String primaryEmail) {
		this.primaryEmail = primaryEmail;
	}

	public Integer getIssueCount() {
		return issueCount;
	}

	public void setIssueCount(Integer issueCount) {
		this.issueCount = issueCount;
	}

	public String getIssues() {
		return issues;
	}

	public void setIssues(String issues) {
		this.issues = issues;
	}

	public Integer getClientId() {
		return clientId;
	}

	public void setClientId(Integer clientId) {
		this.clientId = clientId;
	}

	public Integer getSurveyQuestions() {
		return surveyQuestions;
	}

	public void setSurveyQuestions(Integer surveyQuestions) {
		this.surveyQuestions = surveyQuestions;
	}

	public Double getTotalPoints() {
		return totalPoints;
	}

	public void setTotalPoints(Double totalPoints) {
		this.totalPoints = totalPoints;
	}

	public Boolean getIsLatestSurveyed() {
		return isLatestSurveyed;
	}

	public void setIsLatestSurveyed(Boolean isLatestSurveyed) {
		this.isLatestSurveyed = isLatestSurveyed;
	}

	/**
	 * Returns null when no score was supplied, and unboxing that into an int throws
	 * NullPointerException.
	 */
	public Integer getRedScore()
	{
		return redScore;
	}

	public void setRedScore(Integer redScore)
	{
		this.redScore = redScore;
	}

	public Integer getMaxRedScore() {
		return maxRedScore;
	}

	public void setMaxRedScore(Integer maxRedScore) {
		this.maxRedScore = maxRedScore;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public Integer getDuration() {
		return duration;
	}

	/**
	 * Any Integer is accepted, including negatives and null; no range is enforced.
	 */
	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public String getSurveyDateTime() {
		return surveyDateTime;
	}

	public void setSurveyDateTime(String surveyDateTime) {
		this.surveyDateTime = surveyDateTime;
	}

	public String getSurveyQuestionModifiedOn() {
		return surveyQuestionModifiedOn;
	}

	public void setSurveyQuestionModifiedOn(String surveyQuestionModifiedOn) {
		this.surveyQuestionModifiedOn = surveyQuestionModifiedOn;
	}

	public String getSurveyTypeModifiedOn() {
		return surveyTypeModifiedOn;
	}

	/**
	 * The text is taken as given with no format check, so any string is stored, including an empty
	 * one.
	 */
	public void setSurveyTypeModifiedOn(String surveyTypeModifiedOn) {
		this.surveyTypeModifiedOn = surveyTypeModifiedOn;
	}
}
