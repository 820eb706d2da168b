/*
 * Plain holder for one seat's data, all kept as strings: the cinema and hall it belongs to, its
 * row and column ids and numbers, a type marker, a damage flag, a status and its own id. It has
 * only the implicit no-argument constructor, so each field stays null until its setter is called.
 */
package cn.com.elvaren.film.bean;

/**
 * 座位实体类
 * 
 */
public class Seat {
	private String cinemaId;     //影院ID
	private String hallId;       //影厅ID
	private String rowId;        //排ID
	private String rowNum;       //排数
	private String columnId;     //列ID
	private String columnNum;    //列数
	private String typeInd;      //座位类型标识
	private String damagedFlag;  //损坏标记
	private String statusType;   //状态
	/**
	 * Nothing here links seatId to the cinema, hall, row or column fields, so a caller must set
	 * each of them separately to keep them consistent.
	 */
	private String seatId;       //座位ID
	
	
	
	public String getCinemaId() {
		return cinemaId;
	}
	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}
	public String getHallId() {
		return hallId;
	}
	public void setHallId(String hallId) {
		this.hallId = hallId;
	}
	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	public String getRowNum() {
		return rowNum;
	}
	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}
	public String getColumnId() {
		return columnId;
	}
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	public String getColumnNum() {
		return columnNum;
	}
	public void setColumnNum(String columnNum) {
		this.columnNum = columnNum;
	}
	public String getTypeInd() {
		return typeInd;
	}
	public void setTypeInd(String typeInd) {
		this.typeInd = typeInd;
	}
	public String getDamagedFlag() {
		return damagedFlag;
	}
	public void setDamagedFlag(String damagedFlag) {
		this.damagedFlag = damagedFlag;
	}
	public String getStatusType() {
		return statusType;
	}
	public void setStatusType(String statusType) {
		this.statusType = statusType;
	}
	public String getSeatId() {
		return seatId;
	}
	public void setSeatId(String seatId) {
		this.seatId = seatId;
	}
	
	

}
