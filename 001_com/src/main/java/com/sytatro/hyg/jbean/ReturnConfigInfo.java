/*
 * Holds three string lists, two reason lists and an express list, and can travel through an
 * Android Parcel: writeToParcel writes the lists, and CREATOR rebuilds them through the protected
 * constructor.
 */
package com.sytatro.hyg.jbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReturnConfigInfo implements Parcelable
{

	private List<String> returnreason1;
	private List<String> returnreason2;
	private List<String> express;

	public List<String> getReturnreason1()
	{
		return returnreason1;
	}

	public void setReturnreason1(List<String> returnreason1)
	{
		this.returnreason1 = returnreason1;
	}

	public List<String> getReturnreason2()
	{
		return returnreason2;
	}

	public void setReturnreason2(List<String> returnreason2)
	{
		this.returnreason2 = returnreason2;
	}

	public List<String> getExpress()
	{
		return express;
	}

	public void setExpress(List<String> express)
	{
		this.express = express;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order here must match the read order in the Parcel constructor, since a Parcel
		// carries no field names; swapping two lines would put reasons into express.
		dest.writeStringList(this.returnreason1);
		dest.writeStringList(this.returnreason2);
		dest.writeStringList(this.express);
	}

	public ReturnConfigInfo()
	{
	}

	protected ReturnConfigInfo(Parcel in)
	{
		// createStringArrayList returns ArrayList instances, and a list written as null comes back
		// as null.
		this.returnreason1 = in.createStringArrayList();
		this.returnreason2 = in.createStringArrayList();
		this.express = in.createStringArrayList();
	}

	public static final Parcelable.Creator<ReturnConfigInfo> CREATOR = new Parcelable.Creator<ReturnConfigInfo>()
	{
		@Override
		public ReturnConfigInfo createFromParcel(Parcel source)
		{
			return new ReturnConfigInfo(source);
		}

		@Override
		public ReturnConfigInfo[] newArray(int size)
		{
			return new ReturnConfigInfo[size];
		}
	};
}
