/*
 * Three sale states of an item. Each constant implements EnumInterface with a display label and an
 * id equal to its constant name, so getId() and the enum's own valueOf(String) accept the same
 * text. getImgId() returns 0 for all three. Android treats 0 as no resource, so the states carry
 * no image.
 */
package com.sytatro.hyg.util;

import java.util.Arrays;
import java.util.Collection;

public enum SellStatus implements EnumInterface{
SellOut{
		public String getSellStatus() {
			return getId();
		}
		// Declared only inside each constant's body and not on SellStatus itself, so code holding
		// a SellStatus reference cannot call it or getSellStatus.
		public Collection getAllEnumClasses() {
			return Arrays.asList(values());
		}

		@Override
		public String getName() {
			return "已抢完";
		}

		@Override
		public String getId() {
			return "SellOut";
		}

		@Override
		public int getImgId() {
			return 0;
		}
	}, WillStart{
		public String getSellStatus() {
			return getId();
		}
		public Collection getAllEnumClasses() {
			return Arrays.asList(values());
		}

		@Override
		public String getName() {
			return "即将开抢";
		}

		@Override
		public String getId() {
			return "WillStart";
		}

		@Override
		public int getImgId() {
			return 0;
		}
	}, StartSell{
		public String getSellStatus() {
			return getId();
		}
		public Collection getAllEnumClasses() {
			return Arrays.asList(values());
		}

		@Override
		public String getName() {
			return "开抢中";
		}

		@Override
		public String getId() {
			return "StartSell";
		}

		@Override
		public int getImgId() {
			return 0;
		}
	}
	
}
