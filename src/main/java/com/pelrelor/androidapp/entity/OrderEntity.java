/*
 * One order: status text, numeric id, creation date as text, content count, total price and the
 * list of its contents.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

/**
 * 订单
 */
public class OrderEntity {

	private String Status;

	/**
	 * An int here, whereas CartToPay carries its order id as a String.
	 */
	private int OrderId;

	/**
	 * The date is held as the answer's text and is not parsed.
	 */
	private String CreateDate;

	/**
	 * A field of its own; nothing here derives it from the size of Contents.
	 */
	private int AllContentsCount;

	private double Price;

	/**
	 * Each element is one OrderContents course.
	 */
	private List<OrderContents> Contents;

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		this.OrderId = orderId;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
	}

	public int getAllContentsCount() {
		return AllContentsCount;
	}

	public void setAllContentsCount(int allContentsCount) {
		this.AllContentsCount = allContentsCount;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		this.Price = price;
	}

	public List<OrderContents> getContents() {
		return Contents;
	}

	public void setContents(List<OrderContents> contents) {
		this.Contents = contents;
	}
}
