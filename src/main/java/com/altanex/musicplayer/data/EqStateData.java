/*
 * Holds the equalizer state as its name, two effect values and ten band ints. getBands gives
 * numbered access to the bands so callers can loop from 1 to 10 instead of calling ten getters.
 */
package com.altanex.musicplayer.data;

/**
 * The saved equalizer state (the single eq_state row). Band values are offsets from the
 * lowest band level; -1 means not set.
 */
public class EqStateData {
	/**
	 * Has a setter but no getter in this class.
	 */
	int id;
	String statusName = "";
	/**
	 * bass and virtual are plain ints, starting at 0 like every numeric field here.
	 */
	int bass;
	int virtual;
	/**
	 * With the band values as offsets, an offset of 0 means the lowest level.
	 */
	int band1;
	int band2;
	int band3;
	int band4;
	int band5;
	int band6;
	int band7;
	int band8;
	int band9;
	int band10;

	public void setId(int id) {
		this.id = id;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getBass() {
		return bass;
	}

	public void setBass(int bass) {
		this.bass = bass;
	}

	public int getVirtual() {
		return virtual;
	}

	public void setVirtual(int virtual) {
		this.virtual = virtual;
	}

	public int getBand1() {
		return band1;
	}

	public void setBand1(int band1) {
		this.band1 = band1;
	}

	public int getBand2() {
		return band2;
	}

	public void setBand2(int band2) {
		this.band2 = band2;
	}

	public int getBand3() {
		return band3;
	}

	public void setBand3(int band3) {
		this.band3 = band3;
	}

	public int getBand4() {
		return band4;
	}

	public void setBand4(int band4) {
		this.band4 = band4;
	}

	public int getBand5() {
		return band5;
	}

	public void setBand5(int band5) {
		this.band5 = band5;
	}

	public int getBand6() {
		return band6;
	}

	public void setBand6(int band6) {
		this.band6 = band6;
	}

	public int getBand7() {
		return band7;
	}

	public void setBand7(int band7) {
		this.band7 = band7;
	}

	public int getBand8() {
		return band8;
	}

	public void setBand8(int band8) {
		this.band8 = band8;
	}

	public int getBand9() {
		return band9;
	}

	public void setBand9(int band9) {
		this.band9 = band9;
	}

	public int getBand10() {
		return band10;
	}

	public void setBand10(int band10) {
		this.band10 = band10;
	}

	/**
	 * Value of band n (1 to 10); 0 for a band this row does not hold.
	 */
	public int getBands(int n) {
		// Maps n to its field one to one; for example getBands(3) returns band3, while getBands(0)
		// or getBands(11) returns 0, which cannot be told apart from a stored 0 offset.
		switch (n) {
		case 1: return band1;
		case 2: return band2;
		case 3: return band3;
		case 4: return band4;
		case 5: return band5;
		case 6: return band6;
		case 7: return band7;
		case 8: return band8;
		case 9: return band9;
		case 10: return band10;
		default: return 0;
		}
	}
}
