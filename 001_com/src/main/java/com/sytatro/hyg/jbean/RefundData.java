/*
 * Holds refund listing data: an int showcancelbtn, a list of RefundServiceData entries and a
 * ReturnConfigInfo. The list and config are stored by reference, so a caller that modifies them
 * changes what every holder sees.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

public class RefundData
{
	private int showcancelbtn;
	private List<RefundServiceData> list;
	private ReturnConfigInfo configs_info;

	public int getShowcancelbtn()
	{
		return showcancelbtn;
	}

	public void setShowcancelbtn(int showcancelbtn)
	{
		this.showcancelbtn = showcancelbtn;
	}

	public List<RefundServiceData> getList()
	{
		return list;
	}

	public void setList(List<RefundServiceData> list)
	{
		this.list = list;
	}

	public ReturnConfigInfo getConfigs_info()
	{
		return configs_info;
	}

	public void setConfigs_info(ReturnConfigInfo configs_info)
	{
		this.configs_info = configs_info;
	}
}
