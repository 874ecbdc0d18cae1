/*
 * Wraps one CommandInfo under item_info, which is null until it is set.
 */
package com.sytatro.hyg.jbean;

public class CommandData {
	private CommandInfo item_info;

	public CommandInfo getItem_info() {
		return item_info;
	}

	public void setItem_info(CommandInfo item_info) {
		this.item_info = item_info;
	}

}
