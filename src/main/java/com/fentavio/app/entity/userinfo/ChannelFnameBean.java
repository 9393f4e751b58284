package com.fentavio.app.entity.userinfo;

public class ChannelFnameBean {
}
