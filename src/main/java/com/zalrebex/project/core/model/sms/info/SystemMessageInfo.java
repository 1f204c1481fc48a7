package com.zalrebex.project.core.model.sms.info;

import com.zalrebex.project.core.model.sms.enums.SystemMsgInfoType;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON-mapped payload. Unknown keys go into additionalProperties through the any-setter and are
 * written back by the any-getter, so a read-then-write round trip keeps them.
 */
public class SystemMessageInfo implements Serializable
{
	@JsonIgnore
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	private String bonus;
	private String code;
	private Integer count;
	private String currency;
	private Integer day;
	private String expTime;
	private String frequency;
	private String type;

	/**
	 * Derived from type and never serialized. It is set only through setType or setEnumType.
	 */
	@JsonIgnore
	private SystemMsgInfoType mEnumType;

	/**
	 * Returns the live map, so changes made by the caller affect this object.
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * 
	 * @return The bonus
	 */
	public String getBonus() {
		return bonus;
	}

	/**
	 * 
	 * @return The code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 
	 * @return The count
	 */
	public Integer getCount() {
		return count;
	}

	/**
	 * 
	 * @return The currency
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * 
	 * @return The day
	 */
	public Integer getDay() {
		return day;
	}

	@JsonIgnore
	public SystemMsgInfoType getEnumType() {
		return mEnumType;
	}

	/**
	 * 
	 * @return The expTime
	 */
	public String getExpTime() {
		return expTime;
	}

	/**
	 * 
	 * @return The frequency
	 */
	public String getFrequency() {
		return frequency;
	}

	/**
	 * 
	 * @return The type
	 */
	public String getType() {
		return type;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * 
	 * @param bonus
	 *            The bonus
	 */
	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	/**
	 * 
	 * @param code
	 *            The code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 
	 * @param count
	 *            The count
	 */
	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * 
	 * @param currency
	 *            The currency
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * 
	 * @param day
	 *            The day
	 */
	public void setDay(Integer day) {
		this.day = day;
	}

	@JsonIgnore
	public void setEnumType(SystemMsgInfoType type) {
		this.mEnumType = type;
	}

	/**
	 * 
	 * @param expTime
	 *            The expTime
	 */
	public void setExpTime(String expTime) {
		this.expTime = expTime;
	}

	/**
	 * 
	 * @param frequency
	 *            The frequency
	 */
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	/**
	 * 
	 * @param type
	 *            The type
	 */
	public void setType(String type) {
		this.type = type;
		// Keeps the enum in step with the raw string. An unknown or empty type leaves the enum
		// null but still stores the string.
		setEnumType(SystemMsgInfoType.fromString(type));
	}

}
