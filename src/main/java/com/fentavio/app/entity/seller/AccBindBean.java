package com.fentavio.app.entity.seller;

public class AccBindBean {
}
