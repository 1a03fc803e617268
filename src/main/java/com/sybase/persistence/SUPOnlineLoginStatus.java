/*
 * Mutable holder of an online login's status, a numeric code and a message; only status has a
 * getter, and toString renders all three.
 */
package com.sybase.persistence;

/**
 * Status of an online login: 0 succeeded, 1 failed, 2 in progress.
 */
public class SUPOnlineLoginStatus
{
    /**
     * Starts at 0, which the class comment lists as succeeded, until setStatus is called.
     */
    private int status;
    private int code;
    private String message;

    public SUPOnlineLoginStatus()
    {
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        return "status=" + status + ", code=" + code + ", message=" + message;
    }
}
