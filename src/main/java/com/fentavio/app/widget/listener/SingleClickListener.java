package com.fentavio.app.widget.listener;

/** See {@link com.fentavio.app.widget.click.SingleClickListener}: one click per 800 ms. */
public abstract class SingleClickListener extends com.fentavio.app.widget.click.SingleClickListener {
}
