package com.melretia.iredcn.feedbackscene.model;

/**
 * <p>This class stores the Session Response for all the Api calls</p>
 */
public class SessionResponse {

    /** success tag from response */
    public boolean success;

    /** code tag from response */
    public int code;

    /** message tag from response */
    public String message;


}
