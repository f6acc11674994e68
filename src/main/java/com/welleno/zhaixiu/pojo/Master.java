/*
 * Carries a master's profile: identity and contact, origin, rating figures, work history, service
 * texts and position. Every field is a plain value with a matching getter and setter and no logic,
 * so a property-based mapper can fill it. Because it is Serializable, it can be passed in an
 * Intent.
 */
package com.welleno.zhaixiu.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 师傅
 */
public class Master implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String pic;
	/**
	 * Stored as an integer code, and this class holds no mapping from the code to a meaning.
	 */
	private int sex;
	private int age;
	private String phone;
	private String address;
	private String jiguan;
	/**
	 * BigDecimal keeps the rating's decimal digits exact instead of rounding them through binary
	 * floating point.
	 */
	private BigDecimal eva;
	/**
	 * evaTimes and serviceTimes are independent counts, and nothing here keeps them consistent
	 * with eva.
	 */
	private int evaTimes;
	private int serviceTimes;
	private int workAge;
	/**
	 * An int rather than a boolean, so any integer that is set is kept as it is, with no check on
	 * its value.
	 */
	private int isOfficial;
	private String serviceItem;
	private String strength;
	private String service;
	private String description;
	/**
	 * Latitude and longitude are kept as strings, so callers must parse them before any distance
	 * math and must handle a null or malformed value.
	 */
	private String lat;
	private String lng;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getJiguan() {
		return jiguan;
	}

	public void setJiguan(String jiguan) {
		this.jiguan = jiguan;
	}

	public BigDecimal getEva() {
		return eva;
	}

	public void setEva(BigDecimal eva) {
		this.eva = eva;
	}

	public int getEvaTimes() {
		return evaTimes;
	}

	public void setEvaTimes(int evaTimes) {
		this.evaTimes = evaTimes;
	}

	public int getServiceTimes() {
		return serviceTimes;
	}

	public void setServiceTimes(int serviceTimes) {
		this.serviceTimes = serviceTimes;
	}

	public int getWorkAge() {
		return workAge;
	}

	public void setWorkAge(int workAge) {
		this.workAge = workAge;
	}

	public int getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(int isOfficial) {
		this.isOfficial = isOfficial;
	}

	public String getServiceItem() {
		return serviceItem;
	}

	public void setServiceItem(String serviceItem) {
		this.serviceItem = serviceItem;
	}

	public String getStrength() {
		return strength;
	}

	public void setStrength(String strength) {
		this.strength = strength;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
