package com.fentavio.app.entity.discuss;

public class DiscussAttachments {
}
