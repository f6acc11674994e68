/*
 * A named charge item that can nest further items in dtoList, which forms a tree.
 */
package com.welleno.zhaixiu.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 收费项目
 */
public class CategoryDetailDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private List<CategoryDetailDto> dtoList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CategoryDetailDto> getDtoList() {
		return dtoList;
	}

	public void setDtoList(List<CategoryDetailDto> dtoList) {
		this.dtoList = dtoList;
	}

	/** 收费树的节点显示名称 */
	@Override
	public String toString() {
		// Returns the name, so widgets that print items through toString show it; a null name
		// gives null.
		return name;
	}
}
