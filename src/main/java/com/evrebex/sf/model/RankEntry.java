package com.evrebex.sf.model;

/**
 * One row of a ranking: its id (the rank number), a rank text (or the user it names), a name and the score.
 */
public class RankEntry {
	private int id;
	private String rank;
	private String name;
	private long score;

	public RankEntry(int id, String rank, String name, long score) {
		this.id = id;
		this.rank = rank;
		this.name = name;
		this.score = score;
	}

	public int getId() {
		return id;
	}

	public String getRank() {
		return rank;
	}

	public long getScore() {
		return score;
	}
}
