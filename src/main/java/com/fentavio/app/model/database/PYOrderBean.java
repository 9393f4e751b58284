/*
 * Holds one record of eleven string fields, including pyId, gameId and four reserved flags, behind
 * plain getters and setters. A new object draws its id from this class's static SnowflakeIdWorker.
 * The all-args constructor and setId replace that id with the caller's value, and toString prints
 * every field.
 */
package com.fentavio.app.model.database;

import com.fentavio.app.steam.database.SnowflakeIdWorker;

public class PYOrderBean {
    /**
     * Each bean class builds its own static worker, so this one is separate from those in the
     * other record classes.
     */
    private static final SnowflakeIdWorker IDS = new SnowflakeIdWorker(0L, 0L);

    /**
     * Evaluated on every construction, the all-args one included, so that path still calls nextId
     * before overwriting the result.
     */
    private String id = String.valueOf(IDS.nextId());
//  py账号的id
 private String pyId ;
 //py 订单号
 private String pyOrderId ;
//  py订单类型
 private String pyOrderType ;
//  py 订单状态
 private String pyOrderStatus ;
 /**
  * Held as a string like the order status; nothing here limits its values.
  */
 private String clickStatus ;
 //游戏 id
 private String gameId;
//预留
 private   String  flagTwo;
 private   String  flagThree ;
 private   String  flagFour  ;
 private   String  flagFive  ;

  /**
   * Assigns the eleven arguments in order with no checks; a null id stays null rather than falling
   * back to a generated one.
   */
  public PYOrderBean(String id, String pyId, String pyOrderId, String pyOrderType, String pyOrderStatus,
                     String clickStatus, String gameId, String flagTwo, String flagThree, String flagFour,
                     String flagFive) {
      this.id = id;
      this.pyId = pyId;
      this.pyOrderId = pyOrderId;
      this.pyOrderType = pyOrderType;
      this.pyOrderStatus = pyOrderStatus;
      this.clickStatus = clickStatus;
      this.gameId = gameId;
      this.flagTwo = flagTwo;
      this.flagThree = flagThree;
      this.flagFour = flagFour;
      this.flagFive = flagFive;
  }

    /**
     * Keeps the generated id; every other field stays null.
     */
    public PYOrderBean() {
    }

    public String getId() {
        return this.id;
    }

    /**
     * Overwrites the id with no check, so two objects can be given the same one.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPyId() {
        return this.pyId;
    }

    public void setPyId(String pyId) {
        this.pyId = pyId;
    }

    public String getPyOrderId() {
        return this.pyOrderId;
    }

    public void setPyOrderId(String pyOrderId) {
        this.pyOrderId = pyOrderId;
    }

    public String getPyOrderType() {
        return this.pyOrderType;
    }

    public void setPyOrderType(String pyOrderType) {
        this.pyOrderType = pyOrderType;
    }

    public String getPyOrderStatus() {
        return this.pyOrderStatus;
    }

    public void setPyOrderStatus(String pyOrderStatus) {
        this.pyOrderStatus = pyOrderStatus;
    }

    public String getClickStatus() {
        return this.clickStatus;
    }

    public void setClickStatus(String clickStatus) {
        this.clickStatus = clickStatus;
    }

    public String getGameId() {
        return this.gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getFlagTwo() {
        return this.flagTwo;
    }

    public void setFlagTwo(String flagTwo) {
        this.flagTwo = flagTwo;
    }

    public String getFlagThree() {
        return this.flagThree;
    }

    public void setFlagThree(String flagThree) {
        this.flagThree = flagThree;
    }

    public String getFlagFour() {
        return this.flagFour;
    }

    public void setFlagFour(String flagFour) {
        this.flagFour = flagFour;
    }

    public String getFlagFive() {
        return this.flagFive;
    }

    public void setFlagFive(String flagFive) {
        this.flagFive = flagFive;
    }

  @Override
  public String toString() {
      // Every value is wrapped in single quotes, so a null field prints as 'null'.
      return "PYOrderBean{" +
              "id='" + id + '\'' +
              ", pyId='" + pyId + '\'' +
              ", pyOrderId='" + pyOrderId + '\'' +
              ", pyOrderType='" + pyOrderType + '\'' +
              ", pyOrderStatus='" + pyOrderStatus + '\'' +
              ", clickStatus='" + clickStatus + '\'' +
              ", gameId='" + gameId + '\'' +
              ", flagTwo='" + flagTwo + '\'' +
              ", flagThree='" + flagThree + '\'' +
              ", flagFour='" + flagFour + '\'' +
              ", flagFive='" + flagFive + '\'' +
              '}';
  }
}
