/*
 * The public fields are named as the server's keys, and each call's type argument sets the type of
 * Result.
 */
package com.obdeno.jibu.network;

/**
 * The server's envelope around every result; Status 200 means success.
 */
public class Response<T> {
    public int Status;
    public T Result;
    public String ErrorMsg;
    public long ServerTime;
}
