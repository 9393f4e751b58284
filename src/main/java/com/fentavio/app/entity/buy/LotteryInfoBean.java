/*
 * Holds one record with its name, status, roll time, ticket and attendance counts, prize details,
 * the current user's own tickets and prize, and a winner. All of these are set and read through
 * plain getters and setters. The block comment above the fields lists the first ten of them with
 * their types.
 */
package com.fentavio.app.entity.buy;

import java.math.BigDecimal;

public class LotteryInfoBean {

    /**
     * id	String
     *     name	String
     *     ava	String
     *     status	String
     *     rollTime	String
     *     tickets	Integer
     * attendance	Integer
     * prize	String
     * prizeNum	Integer
     *
     * prizeType String
     */

    private String id;
    private String name;
    private String ava;
    private String status;
    /**
     * rollTime is a plain string with no parsing, so its format is whatever the caller stores.
     */
    private String rollTime;
    /**
     * tickets and attendance are boxed Integer and read as null until set, while myTkts below is a
     * primitive int that reads as 0, so the two kinds of count need different null handling.
     */
    private Integer tickets;
    private Integer attendance;
    private String prize;
    /**
     * prizeNum is an Integer count kept apart from prizeAmt, a BigDecimal amount, and nothing here
     * derives one from the other.
     */
    private Integer prizeNum;
    private String prizeType;

    private String prizeNote;


    private int myTkts;
    /**
     * myPrize and winner are independent strings, and nothing sets one from the other.
     */
    private String myPrize;


    private String winner;


    private BigDecimal prizeAmt;

    public String getWinner() {
        return winner;
    }

    public void setWinner(String winner) {
        this.winner = winner;
    }

    /**
     * Returns 0 when setMyTkts was never called.
     */
    public int getMyTkts() {
        return myTkts;
    }

    public void setMyTkts(int myTkts) {
        this.myTkts = myTkts;
    }

    public String getMyPrize() {
        return myPrize;
    }

    public void setMyPrize(String myPrize) {
        this.myPrize = myPrize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAva() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRollTime() {
        return rollTime;
    }

    public void setRollTime(String rollTime) {
        this.rollTime = rollTime;
    }

    public Integer getTickets() {
        return tickets;
    }

    public void setTickets(Integer tickets) {
        this.tickets = tickets;
    }

    public Integer getAttendance() {
        return attendance;
    }

    public void setAttendance(Integer attendance) {
        this.attendance = attendance;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public Integer getPrizeNum() {
        return prizeNum;
    }

    public void setPrizeNum(Integer prizeNum) {
        this.prizeNum = prizeNum;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public String getPrizeNote() {
        return prizeNote;
    }

    public void setPrizeNote(String prizeNote) {
        this.prizeNote = prizeNote;
    }

    public BigDecimal getPrizeAmt() {
        return prizeAmt;
    }

    public void setPrizeAmt(BigDecimal prizeAmt) {
        this.prizeAmt = prizeAmt;
    }
}
