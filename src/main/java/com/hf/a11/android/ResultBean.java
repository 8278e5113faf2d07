package com.hf.a11.android;

/**
 * The result of a command on the main screen; ATCommandActivity only declares a field of this
 * type and nothing fills it.
 */
public class ResultBean {
}
