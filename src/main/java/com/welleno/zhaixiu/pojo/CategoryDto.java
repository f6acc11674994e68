/*
 * A named charge category with a remark. It holds both child categories and a list of detail
 * items, so categories can nest to any depth while each level also carries its own charge items.
 * Being Serializable, a whole tree can go into an Intent extra, provided the nested list
 * implementations are serializable as well.
 */
package com.welleno.zhaixiu.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 收费类别
 */
public class CategoryDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String remark;
	private List<CategoryDto> categoryList;
	private List<CategoryDetailDto> detailList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<CategoryDto> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<CategoryDto> categoryList) {
		this.categoryList = categoryList;
	}

	public List<CategoryDetailDto> getDetailList() {
		return detailList;
	}

	public void setDetailList(List<CategoryDetailDto> detailList) {
		this.detailList = detailList;
	}
}
