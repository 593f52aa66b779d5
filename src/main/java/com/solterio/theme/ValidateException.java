package com.solterio.theme;

/**
 * Thrown when a value in a theme does not validate against the capabilities of its key. Unchecked, since
 * values are validated on every put.
 */
public class ValidateException extends RuntimeException
{
    /**
     * The message is passed on unchanged as the detail message.
     */
    public ValidateException(String message)
    {
        super(message);
    }
}
