package com.fentavio.app.widget.onclick;

/** See {@link com.fentavio.app.widget.click.SingleClickListener}: one click per 800 ms. */
public abstract class CustomClickListener extends com.fentavio.app.widget.click.SingleClickListener {
}
