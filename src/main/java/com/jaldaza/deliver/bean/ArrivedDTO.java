/*
 * Holds the cost figures for an arrival (expected, overdue and final cost) together with a status
 * and a date.
 */
package com.jaldaza.deliver.bean;

public class ArrivedDTO {
	private Integer expectCost;
	private Integer status;
	private Integer overdueCost;
	private Integer finalCost;
	/**
	 * This date is a Long, unlike the String dates in the other beans, and its unit is not fixed
	 * here.
	 */
	private Long date;

	public Integer getExpectCost() {
		return expectCost;
	}

	public void setExpectCost(Integer expectCost) {
		this.expectCost = expectCost;
	}

	/**
	 * The accessors are spelled getstatus and setstatus with a lowercase s, so callers must use
	 * that exact spelling.
	 */
	public Integer getstatus() {
		return status;
	}

	public void setstatus(Integer status) {
		this.status = status;
	}

	public Integer getOverdueCost() {
		return overdueCost;
	}

	public void setOverdueCost(Integer overdueCost) {
		this.overdueCost = overdueCost;
	}

	public Integer getFinalCost() {
		return finalCost;
	}

	public void setFinalCost(Integer finalCost) {
		this.finalCost = finalCost;
	}

	public Long getDate() {
		return date;
	}

	public void setDate(Long date) {
		this.date = date;
	}

}
