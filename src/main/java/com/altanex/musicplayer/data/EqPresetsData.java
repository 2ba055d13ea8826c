/*
 * Holds one equalizer preset as ten separate band ints plus a name, the userSave flag and a device
 * preset number. Every field is a plain value read and written through one getter and setter pair
 * each.
 */
package com.altanex.musicplayer.data;

/**
 * An equalizer preset: a row of ten_bands_presets (userSave 1 = saved by the user) or a
 * device preset, which carries its device preset number.
 */
public class EqPresetsData {
	/**
	 * Row id for a saved preset.
	 */
	int id;
	String presetName = "";
	int userSave;
	/**
	 * Bands are numbered 1 to 10 and have no indexed access here, unlike EqStateData.getBands.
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
	/**
	 * Kept as a short; a fresh instance holds 0 until set.
	 */
	short devicePresetId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPresetName() {
		return presetName;
	}

	public void setPresetName(String presetName) {
		this.presetName = presetName;
	}

	public int getUserSave() {
		return userSave;
	}

	public void setUserSave(int userSave) {
		this.userSave = userSave;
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

	public short getDevicePresetId() {
		return devicePresetId;
	}

	public void setDevicePresetId(short devicePresetId) {
		this.devicePresetId = devicePresetId;
	}
}
