package com.fentavio.app.entity;

public class PushMessageResultModel {

}
