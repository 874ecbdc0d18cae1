/*
 * One exchange history row: a title, score and coin amounts, a state, a time in seconds, and
 * logistics data typed as Raffles.Logistics.
 */
package com.sytatro.hyg.jbean;

/**
 * 兑换记录
 */
public class Exchanges {

	private String title;
	private int score;
	private int coins;
	/**
	 * Values other than 1 are stored as given, with no check.
	 */
	private int state; // 1 正常
	/**
	 * Seconds, so multiply by 1000L for java.util.Date; for example, 60 gives 60000 ms.
	 */
	private long time; // 秒
	private Raffles.Logistics logistics;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Raffles.Logistics getLogistics() {
		return logistics;
	}

	public void setLogistics(Raffles.Logistics logistics) {
		this.logistics = logistics;
	}
}
