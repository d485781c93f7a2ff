/*
 * Wraps a list of per-building entries, each holding a building id and name plus two counts,
 * blockCount and headCount. The outer class only stores and returns that list.
 */
package com.lorbera.framework.model;

import java.util.List;

public class TeacherCheckDormInfoModel {
	
	public static class CheckDormInfoItemModel{
		/**
		 * The int fields default to 0 when never set, so a count of 0 can't be told apart from a
		 * missing one.
		 */
		private int blockCount;
		private int buildingId;
		private String buildingName;
		private int headCount;
		public void setBlockCount(int blockCount) {
			this.blockCount = blockCount;
		}
		public int getBlockCount() {
			return blockCount;
		}
		public void setBuildingId(int buildingId) {
			this.buildingId = buildingId;
		}
		public int getBuildingId() {
			return buildingId;
		}
		public void setBuildingName(String buildingName) {
			this.buildingName = buildingName;
		}
		public String getBuildingName() {
			return buildingName;
		}
		public void setHeadCount(int headCount) {
			this.headCount = headCount;
		}
		public int getHeadCount() {
			return headCount;
		}
	}
	
	/**
	 * CheckDormInfoItemModel 实体类集合
	 */
	private List<CheckDormInfoItemModel> result;

	public void setResult(List<CheckDormInfoItemModel> result) {
		this.result = result;
	}

	public List<CheckDormInfoItemModel> getResult() {
		return result;
	}
}
