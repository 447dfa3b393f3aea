/*
 * D is the type of data each call expects; the public fields stay null until filled.
 */
package com.bratero.android.core.data.api;

/**
 * The envelope of every answer of the REST API: a status code, a message and the data.
 */
public class ApiResponse<D> {

    public ResponseStatus status;

    public String message;

    public D data;
}
