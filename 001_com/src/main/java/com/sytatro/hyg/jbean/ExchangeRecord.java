/*
 * Exchange history response: an int error code and a RecordData holding two lists, exchange rows
 * and raffle entries.
 */
package com.sytatro.hyg.jbean;

import java.util.List;

/**
 * 兑换记录
 */
public class ExchangeRecord {

	private int errno;
	private RecordData data;

	public int getErrno() {
		return errno;
	}

	public void setErrno(int errno) {
		this.errno = errno;
	}

	public RecordData getData() {
		return data;
	}

	public void setData(RecordData data) {
		this.data = data;
	}

	/**
	 * Static nested, so it is created without an ExchangeRecord. Either list is null if never set,
	 * which differs from empty.
	 */
	public static class RecordData {

		private List<Exchanges> exchanges;
		private List<Raffles> raffles;

		public List<Exchanges> getExchanges() {
			return exchanges;
		}

		public void setExchanges(List<Exchanges> exchanges) {
			this.exchanges = exchanges;
		}

		public List<Raffles> getRaffles() {
			return raffles;
		}

		public void setRaffles(List<Raffles> raffles) {
			this.raffles = raffles;
		}
	}
}
