package com.fentavio.app.entity;

public class CDKShelfCancelBean {

}
