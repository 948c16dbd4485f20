/*
 * Generic reply shape: a success flag, which starts null, and a message.
 */
package com.zendeto.androidlelibrary.model;

public class CommonResponse {
    public Boolean success;
    public String message;
}
