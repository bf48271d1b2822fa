package com.happyPlay.sdk.bean;

/**
 * An order to pay: the game's order number, the money in fen, the role's name and id.
 */
public class SDKPayBean extends SDKBean {

    private String orderno;
    private int money;
    private String playername;
    private String customer;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getPlayername() {
        return playername;
    }

    public void setPlayername(String playername) {
        this.playername = playername;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }
}
