/*
 * Carries one order. The master's name, phone, picture, rating and official flag are copied onto
 * the order itself. It also holds the service items, the address and time texts, the state code
 * with its display text, the amount and charge text, and two lists: track strings and standard
 * charge lines. It is Serializable so that OrderAdapter can put it into Intents for PayActivity
 * and WriteCommentActivity. This requires every nested ChargeDetail to be Serializable too, which
 * it is.
 */
package com.welleno.zhaixiu.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int masterId;
	private String masterName;
	private String masterPhone;
	/**
	 * This is a name relative to the image base, not a full URL; OrderAdapter prefixes it with
	 * IMG_ACCESS_URL.
	 */
	private String masterPic;
	private BigDecimal masterEva;
	private int isOfficial;
	private String itemStr;
	private String orderAddr;
	private String orderTimeStr;
	private String dutyTimeStr;
	private String confirmAddr;
	private String confirmRemark;
	private String serviceTypeStr;
	/**
	 * OrderAdapter branches on this number but displays stateStr, so a row's buttons and its text
	 * agree only when the two are set together.
	 */
	private int state;
	private String stateStr;
	private int payState;
	/**
	 * BigDecimal keeps the amount exact. Compare amounts with compareTo, because equals also
	 * checks scale, so 10.0 and 10.00 are not equal.
	 */
	private BigDecimal money;
	/**
	 * A single string, separate from the structured stand list, and nothing here keeps the two
	 * consistent.
	 */
	private String chargeDetail;
	/**
	 * Either list stays null until it is set, so callers that iterate over it need a null check.
	 */
	private List<String> track;
	private List<ChargeDetail> stand;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMasterId() {
		return masterId;
	}

	public void setMasterId(int masterId) {
		this.masterId = masterId;
	}

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getMasterPhone() {
		return masterPhone;
	}

	public void setMasterPhone(String masterPhone) {
		this.masterPhone = masterPhone;
	}

	public String getMasterPic() {
		return masterPic;
	}

	public void setMasterPic(String masterPic) {
		this.masterPic = masterPic;
	}

	public BigDecimal getMasterEva() {
		return masterEva;
	}

	public void setMasterEva(BigDecimal masterEva) {
		this.masterEva = masterEva;
	}

	public int getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(int isOfficial) {
		this.isOfficial = isOfficial;
	}

	public String getItemStr() {
		return itemStr;
	}

	public void setItemStr(String itemStr) {
		this.itemStr = itemStr;
	}

	public String getOrderAddr() {
		return orderAddr;
	}

	public void setOrderAddr(String orderAddr) {
		this.orderAddr = orderAddr;
	}

	public String getOrderTimeStr() {
		return orderTimeStr;
	}

	public void setOrderTimeStr(String orderTimeStr) {
		this.orderTimeStr = orderTimeStr;
	}

	public String getDutyTimeStr() {
		return dutyTimeStr;
	}

	public void setDutyTimeStr(String dutyTimeStr) {
		this.dutyTimeStr = dutyTimeStr;
	}

	public String getConfirmAddr() {
		return confirmAddr;
	}

	public void setConfirmAddr(String confirmAddr) {
		this.confirmAddr = confirmAddr;
	}

	public String getConfirmRemark() {
		return confirmRemark;
	}

	public void setConfirmRemark(String confirmRemark) {
		this.confirmRemark = confirmRemark;
	}

	public String getServiceTypeStr() {
		return serviceTypeStr;
	}

	public void setServiceTypeStr(String serviceTypeStr) {
		this.serviceTypeStr = serviceTypeStr;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public String getChargeDetail() {
		return chargeDetail;
	}

	public void setChargeDetail(String chargeDetail) {
		this.chargeDetail = chargeDetail;
	}

	public List<String> getTrack() {
		return track;
	}

	public void setTrack(List<String> track) {
		this.track = track;
	}

	public List<ChargeDetail> getStand() {
		return stand;
	}

	public void setStand(List<ChargeDetail> stand) {
		this.stand = stand;
	}
}
