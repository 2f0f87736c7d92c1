package com.galvivo.exception;

/** A failure with a message for the user and an optional server code. */
public class BaseException extends Exception {

    private final int code;

    public BaseException(String message) {
        this(message, 0);
    }

    public BaseException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
