package com.fentavio.app.entity;

public class AddFriendBean {

}
