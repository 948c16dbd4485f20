/*
 * Holds one command with its status id, title and data text.
 */
package com.zendeto.androidlelibrary.model;

import com.zendeto.configuration.Commands;

public class CommandDataModel {
    public Commands Command;
    public int StatusId;
    public String Title;
    public String Data;
}
