/*
 * Lets a view be switched between selected and unselected states.
 */
package com.sytatro.hyg.view;

public interface ISelectBar {
	
	public void setSelected(boolean isSelected);

}
