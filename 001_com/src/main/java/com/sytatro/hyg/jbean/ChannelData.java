/*
 * Wraps one Channel_Info, and getChannel_info returns null until setChannel_info has run.
 */
package com.sytatro.hyg.jbean;

public class ChannelData {
	private Channel_Info channel_info;

	public Channel_Info getChannel_info() {
		return channel_info;
	}

	public void setChannel_info(Channel_Info channel_info) {
		this.channel_info = channel_info;
	}
}
