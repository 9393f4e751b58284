package com.fentavio.app.entity;

/**
 * The name the older screens import for the app server's answer; the fields are those of entity.base.BaseModel.
 */
public class BaseModel<T> extends com.fentavio.app.entity.base.BaseModel<T> {
}
